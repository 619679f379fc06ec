/*
 * Declares two groups of public static int resource identifiers that other code reads directly,
 * since the class is abstract and has no instance members. The first group assigns plain integer
 * literals. The second group copies each value from the R.string field of the same name when the
 * class is initialized. Neither group is final, so any code can reassign a field, and every reader
 * then sees the new value. Nothing here connects the two groups: a name in the second group that
 * contains digits gets its value from R.string, not from the literal field with those digits.
 */
package app.resources2;

// Generated Android resource identifiers, each field named after its value.
public abstract class ResourceIds2 {
  /**
   * Because this field is not final, it is not a compile-time constant. Other classes read its
   * current value at run time rather than having 2131820607 copied into their own bytecode. It
   * also cannot appear as a case label in a switch, which needs a constant expression.
   */
  public static int resourceId2131820607 = 2131820607;

  /**
   * Any assignment elsewhere changes the value for every later reader. The field is neither
   * volatile nor guarded by a lock, so a write made on one thread is not guaranteed to become
   * visible on another without outside synchronization.
   */
  public static int resourceId2131820693 = 2131820693;

  /**
   * Each literal in this group is a ten-digit int. The largest, 2131822176, is about 15.6 million
   * below Integer.MAX_VALUE (2147483647). Adding a small offset to any of them therefore stays in
   * range, but multiplying one by even 2 overflows to a negative number.
   */
  public static int resourceId2131820803 = 2131820803;

  public static int resourceId2131820933 = 2131820933;

  public static int resourceId2131821011 = 2131821011;

  public static int resourceId2131821112 = 2131821112;

  public static int resourceId2131821196 = 2131821196;

  /**
   * Field names must be unique within the class, so declaring a second resourceId2131821322 fails
   * to compile. A new entry needs its own name, and by this group's pattern that name would carry
   * its own digits.
   */
  public static int resourceId2131821322 = 2131821322;

  public static int resourceId2131821496 = 2131821496;

  public static int resourceId2131821584 = 2131821584;

  public static int resourceId2131821683 = 2131821683;

  public static int resourceId2131821810 = 2131821810;

  public static int resourceId2131821892 = 2131821892;

  public static int resourceId2131821996 = 2131821996;

  public static int resourceId2131822117 = 2131822117;

  /**
   * The declarations are not in numeric order. 2131820608 follows 2131822117 here, and the smaller
   * 2131820607 came first. Any code that wants to search these values by size, for example with a
   * binary search, must collect and sort them first.
   */
  public static int resourceId2131820608 = 2131820608;

  public static int resourceId2131820694 = 2131820694;

  public static int resourceId2131820804 = 2131820804;

  public static int resourceId2131820936 = 2131820936;

  public static int resourceId2131821015 = 2131821015;

  public static int resourceId2131821114 = 2131821114;

  public static int resourceId2131821197 = 2131821197;

  public static int resourceId2131821324 = 2131821324;

  public static int resourceId2131821497 = 2131821497;

  public static int resourceId2131821585 = 2131821585;

  public static int resourceId2131821684 = 2131821684;

  public static int resourceId2131821811 = 2131821811;

  public static int resourceId2131821893 = 2131821893;

  public static int resourceId2131821997 = 2131821997;

  public static int resourceId2131822119 = 2131822119;

  /**
   * The numbers are not contiguous. 2131820609 is declared here and 2131820611 further down, but
   * no field holds 2131820610. Code that walks the range one by one and expects a field for each
   * number will hit gaps.
   */
  public static int resourceId2131820609 = 2131820609;

  public static int resourceId2131820695 = 2131820695;

  public static int resourceId2131820807 = 2131820807;

  public static int resourceId2131820937 = 2131820937;

  public static int resourceId2131821016 = 2131821016;

  public static int resourceId2131821115 = 2131821115;

  public static int resourceId2131821199 = 2131821199;

  public static int resourceId2131821326 = 2131821326;

  public static int resourceId2131821498 = 2131821498;

  public static int resourceId2131821586 = 2131821586;

  public static int resourceId2131821687 = 2131821687;

  public static int resourceId2131821812 = 2131821812;

  public static int resourceId2131821895 = 2131821895;

  public static int resourceId2131821998 = 2131821998;

  public static int resourceId2131822120 = 2131822120;

  /**
   * Together with 2131820609 above, this literal shows a skipped value. Neither neighbor implies
   * anything about the missing number in between.
   */
  public static int resourceId2131820611 = 2131820611;

  public static int resourceId2131820696 = 2131820696;

  public static int resourceId2131820808 = 2131820808;

  public static int resourceId2131820938 = 2131820938;

  public static int resourceId2131821021 = 2131821021;

  public static int resourceId2131821116 = 2131821116;

  public static int resourceId2131821201 = 2131821201;

  public static int resourceId2131821328 = 2131821328;

  public static int resourceId2131821499 = 2131821499;

  public static int resourceId2131821587 = 2131821587;

  public static int resourceId2131821723 = 2131821723;

  public static int resourceId2131821815 = 2131821815;

  public static int resourceId2131821896 = 2131821896;

  public static int resourceId2131821999 = 2131821999;

  public static int resourceId2131822121 = 2131822121;

  public static int resourceId2131820613 = 2131820613;

  public static int resourceId2131820697 = 2131820697;

  public static int resourceId2131820809 = 2131820809;

  public static int resourceId2131820939 = 2131820939;

  public static int resourceId2131821022 = 2131821022;

  public static int resourceId2131821117 = 2131821117;

  public static int resourceId2131821212 = 2131821212;

  public static int resourceId2131821329 = 2131821329;

  public static int resourceId2131821500 = 2131821500;

  public static int resourceId2131821589 = 2131821589;

  public static int resourceId2131821724 = 2131821724;

  public static int resourceId2131821816 = 2131821816;

  /**
   * The digits 2131821897 also appear in the name string_2131821897_spinner in the second group.
   * That field copies R.string.string_2131821897_spinner instead of reading this one, so the two
   * match only if R.string holds the same number.
   */
  public static int resourceId2131821897 = 2131821897;

  public static int resourceId2131822000 = 2131822000;

  public static int resourceId2131822122 = 2131822122;

  public static int resourceId2131820614 = 2131820614;

  public static int resourceId2131820698 = 2131820698;

  public static int resourceId2131820810 = 2131820810;

  public static int resourceId2131820940 = 2131820940;

  public static int resourceId2131821023 = 2131821023;

  public static int resourceId2131821119 = 2131821119;

  public static int resourceId2131821213 = 2131821213;

  public static int resourceId2131821330 = 2131821330;

  public static int resourceId2131821503 = 2131821503;

  public static int resourceId2131821590 = 2131821590;

  public static int resourceId2131821725 = 2131821725;

  public static int resourceId2131821817 = 2131821817;

  public static int resourceId2131821898 = 2131821898;

  public static int resourceId2131822001 = 2131822001;

  public static int resourceId2131822127 = 2131822127;

  public static int resourceId2131820615 = 2131820615;

  public static int resourceId2131820701 = 2131820701;

  public static int resourceId2131820811 = 2131820811;

  public static int resourceId2131820941 = 2131820941;

  public static int resourceId2131821024 = 2131821024;

  public static int resourceId2131821121 = 2131821121;

  public static int resourceId2131821214 = 2131821214;

  public static int resourceId2131821331 = 2131821331;

  public static int resourceId2131821504 = 2131821504;

  public static int resourceId2131821591 = 2131821591;

  public static int resourceId2131821727 = 2131821727;

  public static int resourceId2131821818 = 2131821818;

  public static int resourceId2131821899 = 2131821899;

  public static int resourceId2131822002 = 2131822002;

  public static int resourceId2131822128 = 2131822128;

  public static int resourceId2131820616 = 2131820616;

  public static int resourceId2131820704 = 2131820704;

  public static int resourceId2131820815 = 2131820815;

  public static int resourceId2131820942 = 2131820942;

  public static int resourceId2131821026 = 2131821026;

  public static int resourceId2131821122 = 2131821122;

  public static int resourceId2131821216 = 2131821216;

  public static int resourceId2131821332 = 2131821332;

  public static int resourceId2131821505 = 2131821505;

  public static int resourceId2131821592 = 2131821592;

  public static int resourceId2131821733 = 2131821733;

  public static int resourceId2131821819 = 2131821819;

  public static int resourceId2131821900 = 2131821900;

  public static int resourceId2131822003 = 2131822003;

  public static int resourceId2131822129 = 2131822129;

  public static int resourceId2131820617 = 2131820617;

  public static int resourceId2131820705 = 2131820705;

  public static int resourceId2131820818 = 2131820818;

  public static int resourceId2131820943 = 2131820943;

  public static int resourceId2131821027 = 2131821027;

  public static int resourceId2131821123 = 2131821123;

  public static int resourceId2131821222 = 2131821222;

  /**
   * The literals are ordinary int values with no type attached. Nothing in this class stops a
   * caller from passing one where a different kind of identifier is expected.
   */
  public static int resourceId2131821333 = 2131821333;

  public static int resourceId2131821507 = 2131821507;

  public static int resourceId2131821593 = 2131821593;

  public static int resourceId2131821734 = 2131821734;

  public static int resourceId2131821827 = 2131821827;

  public static int resourceId2131821901 = 2131821901;

  public static int resourceId2131822016 = 2131822016;

  public static int resourceId2131822130 = 2131822130;

  public static int resourceId2131820618 = 2131820618;

  public static int resourceId2131820706 = 2131820706;

  public static int resourceId2131820819 = 2131820819;

  public static int resourceId2131820947 = 2131820947;

  public static int resourceId2131821028 = 2131821028;

  public static int resourceId2131821124 = 2131821124;

  public static int resourceId2131821226 = 2131821226;

  public static int resourceId2131821334 = 2131821334;

  public static int resourceId2131821510 = 2131821510;

  public static int resourceId2131821594 = 2131821594;

  public static int resourceId2131821735 = 2131821735;

  public static int resourceId2131821828 = 2131821828;

  public static int resourceId2131821908 = 2131821908;

  public static int resourceId2131822021 = 2131822021;

  public static int resourceId2131822133 = 2131822133;

  public static int resourceId2131820619 = 2131820619;

  public static int resourceId2131820707 = 2131820707;

  public static int resourceId2131820823 = 2131820823;

  public static int resourceId2131820948 = 2131820948;

  public static int resourceId2131821029 = 2131821029;

  public static int resourceId2131821125 = 2131821125;

  public static int resourceId2131821227 = 2131821227;

  public static int resourceId2131821335 = 2131821335;

  public static int resourceId2131821512 = 2131821512;

  public static int resourceId2131821595 = 2131821595;

  public static int resourceId2131821736 = 2131821736;

  public static int resourceId2131821829 = 2131821829;

  public static int resourceId2131821909 = 2131821909;

  public static int resourceId2131822023 = 2131822023;

  public static int resourceId2131822138 = 2131822138;

  public static int resourceId2131820622 = 2131820622;

  public static int resourceId2131820708 = 2131820708;

  public static int resourceId2131820827 = 2131820827;

  public static int resourceId2131820949 = 2131820949;

  public static int resourceId2131821030 = 2131821030;

  public static int resourceId2131821126 = 2131821126;

  public static int resourceId2131821228 = 2131821228;

  public static int resourceId2131821337 = 2131821337;

  public static int resourceId2131821513 = 2131821513;

  public static int resourceId2131821596 = 2131821596;

  public static int resourceId2131821737 = 2131821737;

  public static int resourceId2131821831 = 2131821831;

  public static int resourceId2131821910 = 2131821910;

  public static int resourceId2131822026 = 2131822026;

  public static int resourceId2131822146 = 2131822146;

  public static int resourceId2131820624 = 2131820624;

  public static int resourceId2131820709 = 2131820709;

  public static int resourceId2131820829 = 2131820829;

  public static int resourceId2131820950 = 2131820950;

  public static int resourceId2131821031 = 2131821031;

  public static int resourceId2131821127 = 2131821127;

  public static int resourceId2131821229 = 2131821229;

  public static int resourceId2131821340 = 2131821340;

  public static int resourceId2131821518 = 2131821518;

  public static int resourceId2131821597 = 2131821597;

  public static int resourceId2131821739 = 2131821739;

  public static int resourceId2131821833 = 2131821833;

  public static int resourceId2131821912 = 2131821912;

  public static int resourceId2131822028 = 2131822028;

  public static int resourceId2131822150 = 2131822150;

  public static int resourceId2131820627 = 2131820627;

  public static int resourceId2131820710 = 2131820710;

  /**
   * Reading any field of this class, in either group, triggers initialization of the whole class.
   * All static initializers then run in textual order, ending with the R.string copies in the
   * second group.
   */
  public static int resourceId2131820834 = 2131820834;

  public static int resourceId2131820951 = 2131820951;

  public static int resourceId2131821032 = 2131821032;

  public static int resourceId2131821128 = 2131821128;

  public static int resourceId2131821230 = 2131821230;

  public static int resourceId2131821342 = 2131821342;

  public static int resourceId2131821519 = 2131821519;

  public static int resourceId2131821598 = 2131821598;

  public static int resourceId2131821741 = 2131821741;

  public static int resourceId2131821834 = 2131821834;

  public static int resourceId2131821913 = 2131821913;

  public static int resourceId2131822037 = 2131822037;

  public static int resourceId2131822151 = 2131822151;

  public static int resourceId2131820628 = 2131820628;

  public static int resourceId2131820711 = 2131820711;

  public static int resourceId2131820835 = 2131820835;

  public static int resourceId2131820952 = 2131820952;

  public static int resourceId2131821034 = 2131821034;

  public static int resourceId2131821129 = 2131821129;

  public static int resourceId2131821231 = 2131821231;

  public static int resourceId2131821343 = 2131821343;

  public static int resourceId2131821520 = 2131821520;

  public static int resourceId2131821599 = 2131821599;

  public static int resourceId2131821742 = 2131821742;

  public static int resourceId2131821835 = 2131821835;

  public static int resourceId2131821914 = 2131821914;

  public static int resourceId2131822040 = 2131822040;

  public static int resourceId2131822159 = 2131822159;

  public static int resourceId2131820629 = 2131820629;

  public static int resourceId2131820712 = 2131820712;

  public static int resourceId2131820842 = 2131820842;

  public static int resourceId2131820953 = 2131820953;

  public static int resourceId2131821035 = 2131821035;

  public static int resourceId2131821130 = 2131821130;

  public static int resourceId2131821245 = 2131821245;

  public static int resourceId2131821357 = 2131821357;

  public static int resourceId2131821521 = 2131821521;

  public static int resourceId2131821600 = 2131821600;

  public static int resourceId2131821743 = 2131821743;

  public static int resourceId2131821836 = 2131821836;

  public static int resourceId2131821915 = 2131821915;

  public static int resourceId2131822049 = 2131822049;

  public static int resourceId2131822160 = 2131822160;

  public static int resourceId2131820630 = 2131820630;

  public static int resourceId2131820713 = 2131820713;

  public static int resourceId2131820843 = 2131820843;

  public static int resourceId2131820954 = 2131820954;

  public static int resourceId2131821036 = 2131821036;

  public static int resourceId2131821132 = 2131821132;

  public static int resourceId2131821246 = 2131821246;

  public static int resourceId2131821362 = 2131821362;

  public static int resourceId2131821522 = 2131821522;

  public static int resourceId2131821601 = 2131821601;

  public static int resourceId2131821744 = 2131821744;

  public static int resourceId2131821837 = 2131821837;

  public static int resourceId2131821917 = 2131821917;

  public static int resourceId2131822050 = 2131822050;

  public static int resourceId2131822161 = 2131822161;

  public static int resourceId2131820632 = 2131820632;

  public static int resourceId2131820717 = 2131820717;

  public static int resourceId2131820845 = 2131820845;

  public static int resourceId2131820955 = 2131820955;

  public static int resourceId2131821037 = 2131821037;

  public static int resourceId2131821133 = 2131821133;

  public static int resourceId2131821247 = 2131821247;

  public static int resourceId2131821363 = 2131821363;

  public static int resourceId2131821523 = 2131821523;

  public static int resourceId2131821602 = 2131821602;

  public static int resourceId2131821745 = 2131821745;

  public static int resourceId2131821841 = 2131821841;

  public static int resourceId2131821918 = 2131821918;

  public static int resourceId2131822051 = 2131822051;

  public static int resourceId2131822162 = 2131822162;

  public static int resourceId2131820634 = 2131820634;

  public static int resourceId2131820718 = 2131820718;

  public static int resourceId2131820846 = 2131820846;

  public static int resourceId2131820956 = 2131820956;

  public static int resourceId2131821038 = 2131821038;

  public static int resourceId2131821134 = 2131821134;

  public static int resourceId2131821252 = 2131821252;

  public static int resourceId2131821385 = 2131821385;

  public static int resourceId2131821526 = 2131821526;

  public static int resourceId2131821605 = 2131821605;

  public static int resourceId2131821746 = 2131821746;

  public static int resourceId2131821845 = 2131821845;

  public static int resourceId2131821919 = 2131821919;

  public static int resourceId2131822053 = 2131822053;

  public static int resourceId2131822163 = 2131822163;

  public static int resourceId2131820637 = 2131820637;

  public static int resourceId2131820719 = 2131820719;

  public static int resourceId2131820847 = 2131820847;

  public static int resourceId2131820957 = 2131820957;

  public static int resourceId2131821039 = 2131821039;

  public static int resourceId2131821135 = 2131821135;

  public static int resourceId2131821258 = 2131821258;

  public static int resourceId2131821386 = 2131821386;

  public static int resourceId2131821527 = 2131821527;

  public static int resourceId2131821609 = 2131821609;

  public static int resourceId2131821751 = 2131821751;

  public static int resourceId2131821846 = 2131821846;

  /**
   * Since the class is abstract, new ResourceIds2() does not compile. It still gets the implicit
   * public constructor, so a subclass can be declared and instantiated. The static fields are
   * reached through the class name either way.
   */
  public static int resourceId2131821920 = 2131821920;

  public static int resourceId2131822054 = 2131822054;

  public static int resourceId2131822164 = 2131822164;

  public static int resourceId2131820638 = 2131820638;

  public static int resourceId2131820720 = 2131820720;

  public static int resourceId2131820853 = 2131820853;

  public static int resourceId2131820958 = 2131820958;

  public static int resourceId2131821040 = 2131821040;

  public static int resourceId2131821136 = 2131821136;

  public static int resourceId2131821259 = 2131821259;

  public static int resourceId2131821388 = 2131821388;

  public static int resourceId2131821528 = 2131821528;

  public static int resourceId2131821610 = 2131821610;

  public static int resourceId2131821753 = 2131821753;

  public static int resourceId2131821850 = 2131821850;

  public static int resourceId2131821926 = 2131821926;

  public static int resourceId2131822055 = 2131822055;

  public static int resourceId2131822165 = 2131822165;

  public static int resourceId2131820640 = 2131820640;

  public static int resourceId2131820722 = 2131820722;

  public static int resourceId2131820860 = 2131820860;

  public static int resourceId2131820959 = 2131820959;

  public static int resourceId2131821041 = 2131821041;

  public static int resourceId2131821138 = 2131821138;

  public static int resourceId2131821263 = 2131821263;

  public static int resourceId2131821389 = 2131821389;

  public static int resourceId2131821529 = 2131821529;

  public static int resourceId2131821611 = 2131821611;

  public static int resourceId2131821754 = 2131821754;

  public static int resourceId2131821852 = 2131821852;

  public static int resourceId2131821934 = 2131821934;

  public static int resourceId2131822056 = 2131822056;

  public static int resourceId2131822166 = 2131822166;

  public static int resourceId2131820641 = 2131820641;

  public static int resourceId2131820723 = 2131820723;

  public static int resourceId2131820863 = 2131820863;

  public static int resourceId2131820960 = 2131820960;

  public static int resourceId2131821045 = 2131821045;

  public static int resourceId2131821141 = 2131821141;

  public static int resourceId2131821264 = 2131821264;

  public static int resourceId2131821391 = 2131821391;

  public static int resourceId2131821530 = 2131821530;

  public static int resourceId2131821613 = 2131821613;

  public static int resourceId2131821755 = 2131821755;

  public static int resourceId2131821853 = 2131821853;

  public static int resourceId2131821936 = 2131821936;

  public static int resourceId2131822057 = 2131822057;

  public static int resourceId2131822167 = 2131822167;

  public static int resourceId2131820642 = 2131820642;

  public static int resourceId2131820724 = 2131820724;

  public static int resourceId2131820885 = 2131820885;

  public static int resourceId2131820961 = 2131820961;

  public static int resourceId2131821046 = 2131821046;

  public static int resourceId2131821147 = 2131821147;

  public static int resourceId2131821265 = 2131821265;

  public static int resourceId2131821392 = 2131821392;

  public static int resourceId2131821534 = 2131821534;

  public static int resourceId2131821624 = 2131821624;

  public static int resourceId2131821756 = 2131821756;

  public static int resourceId2131821856 = 2131821856;

  public static int resourceId2131821938 = 2131821938;

  public static int resourceId2131822059 = 2131822059;

  public static int resourceId2131822168 = 2131822168;

  public static int resourceId2131820643 = 2131820643;

  public static int resourceId2131820735 = 2131820735;

  public static int resourceId2131820886 = 2131820886;

  public static int resourceId2131820962 = 2131820962;

  public static int resourceId2131821048 = 2131821048;

  public static int resourceId2131821148 = 2131821148;

  public static int resourceId2131821266 = 2131821266;

  public static int resourceId2131821393 = 2131821393;

  public static int resourceId2131821536 = 2131821536;

  public static int resourceId2131821625 = 2131821625;

  public static int resourceId2131821757 = 2131821757;

  public static int resourceId2131821859 = 2131821859;

  public static int resourceId2131821940 = 2131821940;

  public static int resourceId2131822060 = 2131822060;

  public static int resourceId2131822169 = 2131822169;

  public static int resourceId2131820644 = 2131820644;

  public static int resourceId2131820737 = 2131820737;

  public static int resourceId2131820887 = 2131820887;

  public static int resourceId2131820963 = 2131820963;

  public static int resourceId2131821054 = 2131821054;

  public static int resourceId2131821149 = 2131821149;

  public static int resourceId2131821267 = 2131821267;

  public static int resourceId2131821394 = 2131821394;

  public static int resourceId2131821537 = 2131821537;

  public static int resourceId2131821626 = 2131821626;

  public static int resourceId2131821758 = 2131821758;

  public static int resourceId2131821862 = 2131821862;

  public static int resourceId2131821946 = 2131821946;

  public static int resourceId2131822064 = 2131822064;

  public static int resourceId2131822172 = 2131822172;

  /**
   * 2131820571 is smaller than every value declared above it, which again shows that a position in
   * the list says nothing about size. From this row onward each row carries one more column of
   * values than the rows before.
   */
  public static int resourceId2131820571 = 2131820571;

  public static int resourceId2131820645 = 2131820645;

  public static int resourceId2131820738 = 2131820738;

  public static int resourceId2131820888 = 2131820888;

  public static int resourceId2131820965 = 2131820965;

  public static int resourceId2131821057 = 2131821057;

  public static int resourceId2131821150 = 2131821150;

  public static int resourceId2131821268 = 2131821268;

  public static int resourceId2131821404 = 2131821404;

  public static int resourceId2131821538 = 2131821538;

  public static int resourceId2131821627 = 2131821627;

  public static int resourceId2131821759 = 2131821759;

  public static int resourceId2131821863 = 2131821863;

  public static int resourceId2131821947 = 2131821947;

  public static int resourceId2131822067 = 2131822067;

  public static int resourceId2131822173 = 2131822173;

  public static int resourceId2131820572 = 2131820572;

  public static int resourceId2131820647 = 2131820647;

  public static int resourceId2131820739 = 2131820739;

  public static int resourceId2131820890 = 2131820890;

  public static int resourceId2131820968 = 2131820968;

  public static int resourceId2131821058 = 2131821058;

  public static int resourceId2131821157 = 2131821157;

  public static int resourceId2131821269 = 2131821269;

  public static int resourceId2131821408 = 2131821408;

  public static int resourceId2131821539 = 2131821539;

  public static int resourceId2131821628 = 2131821628;

  public static int resourceId2131821760 = 2131821760;

  public static int resourceId2131821864 = 2131821864;

  public static int resourceId2131821950 = 2131821950;

  public static int resourceId2131822069 = 2131822069;

  public static int resourceId2131822174 = 2131822174;

  public static int resourceId2131820573 = 2131820573;

  public static int resourceId2131820649 = 2131820649;

  public static int resourceId2131820741 = 2131820741;

  public static int resourceId2131820893 = 2131820893;

  public static int resourceId2131820969 = 2131820969;

  public static int resourceId2131821065 = 2131821065;

  public static int resourceId2131821158 = 2131821158;

  public static int resourceId2131821271 = 2131821271;

  public static int resourceId2131821409 = 2131821409;

  public static int resourceId2131821540 = 2131821540;

  public static int resourceId2131821630 = 2131821630;

  public static int resourceId2131821761 = 2131821761;

  public static int resourceId2131821865 = 2131821865;

  public static int resourceId2131821951 = 2131821951;

  public static int resourceId2131822071 = 2131822071;

  public static int resourceId2131822175 = 2131822175;

  public static int resourceId2131820574 = 2131820574;

  public static int resourceId2131820650 = 2131820650;

  public static int resourceId2131820742 = 2131820742;

  public static int resourceId2131820894 = 2131820894;

  public static int resourceId2131820970 = 2131820970;

  public static int resourceId2131821067 = 2131821067;

  public static int resourceId2131821159 = 2131821159;

  public static int resourceId2131821272 = 2131821272;

  public static int resourceId2131821411 = 2131821411;

  public static int resourceId2131821542 = 2131821542;

  public static int resourceId2131821631 = 2131821631;

  public static int resourceId2131821762 = 2131821762;

  public static int resourceId2131821866 = 2131821866;

  public static int resourceId2131821955 = 2131821955;

  public static int resourceId2131822072 = 2131822072;

  /**
   * 2131822176 is the largest literal in this group. The rows after this one go back to fifteen
   * values each.
   */
  public static int resourceId2131822176 = 2131822176;

  public static int resourceId2131820575 = 2131820575;

  public static int resourceId2131820651 = 2131820651;

  public static int resourceId2131820750 = 2131820750;

  public static int resourceId2131820896 = 2131820896;

  public static int resourceId2131820971 = 2131820971;

  public static int resourceId2131821068 = 2131821068;

  public static int resourceId2131821160 = 2131821160;

  public static int resourceId2131821273 = 2131821273;

  public static int resourceId2131821412 = 2131821412;

  public static int resourceId2131821546 = 2131821546;

  public static int resourceId2131821639 = 2131821639;

  public static int resourceId2131821763 = 2131821763;

  public static int resourceId2131821867 = 2131821867;

  public static int resourceId2131821956 = 2131821956;

  public static int resourceId2131822073 = 2131822073;

  public static int resourceId2131820576 = 2131820576;

  public static int resourceId2131820655 = 2131820655;

  public static int resourceId2131820751 = 2131820751;

  public static int resourceId2131820899 = 2131820899;

  public static int resourceId2131820972 = 2131820972;

  public static int resourceId2131821073 = 2131821073;

  public static int resourceId2131821161 = 2131821161;

  public static int resourceId2131821274 = 2131821274;

  /**
   * The digits of 2131821413 reappear in string_2131821413_institutionspinner_select_institution
   * further down. That field takes its value from R.string, so editing this literal does not
   * change it, and editing that R.string entry does not change this one.
   */
  public static int resourceId2131821413 = 2131821413;

  public static int resourceId2131821550 = 2131821550;

  public static int resourceId2131821642 = 2131821642;

  public static int resourceId2131821764 = 2131821764;

  public static int resourceId2131821868 = 2131821868;

  public static int resourceId2131821957 = 2131821957;

  public static int resourceId2131822074 = 2131822074;

  public static int resourceId2131820578 = 2131820578;

  public static int resourceId2131820656 = 2131820656;

  public static int resourceId2131820753 = 2131820753;

  public static int resourceId2131820900 = 2131820900;

  public static int resourceId2131820973 = 2131820973;

  public static int resourceId2131821074 = 2131821074;

  public static int resourceId2131821162 = 2131821162;

  public static int resourceId2131821275 = 2131821275;

  public static int resourceId2131821471 = 2131821471;

  public static int resourceId2131821551 = 2131821551;

  public static int resourceId2131821643 = 2131821643;

  public static int resourceId2131821766 = 2131821766;

  public static int resourceId2131821869 = 2131821869;

  public static int resourceId2131821958 = 2131821958;

  public static int resourceId2131822075 = 2131822075;

  public static int resourceId2131820579 = 2131820579;

  public static int resourceId2131820657 = 2131820657;

  public static int resourceId2131820759 = 2131820759;

  public static int resourceId2131820902 = 2131820902;

  public static int resourceId2131820974 = 2131820974;

  public static int resourceId2131821076 = 2131821076;

  public static int resourceId2131821163 = 2131821163;

  public static int resourceId2131821280 = 2131821280;

  public static int resourceId2131821473 = 2131821473;

  public static int resourceId2131821552 = 2131821552;

  public static int resourceId2131821644 = 2131821644;

  public static int resourceId2131821769 = 2131821769;

  public static int resourceId2131821870 = 2131821870;

  public static int resourceId2131821959 = 2131821959;

  public static int resourceId2131822076 = 2131822076;

  public static int resourceId2131820580 = 2131820580;

  public static int resourceId2131820658 = 2131820658;

  public static int resourceId2131820761 = 2131820761;

  public static int resourceId2131820903 = 2131820903;

  public static int resourceId2131820975 = 2131820975;

  public static int resourceId2131821077 = 2131821077;

  public static int resourceId2131821166 = 2131821166;

  public static int resourceId2131821288 = 2131821288;

  public static int resourceId2131821475 = 2131821475;

  public static int resourceId2131821553 = 2131821553;

  public static int resourceId2131821645 = 2131821645;

  public static int resourceId2131821770 = 2131821770;

  public static int resourceId2131821871 = 2131821871;

  public static int resourceId2131821960 = 2131821960;

  public static int resourceId2131822078 = 2131822078;

  public static int resourceId2131820581 = 2131820581;

  public static int resourceId2131820660 = 2131820660;

  public static int resourceId2131820769 = 2131820769;

  public static int resourceId2131820904 = 2131820904;

  public static int resourceId2131820976 = 2131820976;

  public static int resourceId2131821078 = 2131821078;

  public static int resourceId2131821167 = 2131821167;

  public static int resourceId2131821289 = 2131821289;

  public static int resourceId2131821476 = 2131821476;

  public static int resourceId2131821554 = 2131821554;

  public static int resourceId2131821646 = 2131821646;

  public static int resourceId2131821775 = 2131821775;

  public static int resourceId2131821872 = 2131821872;

  public static int resourceId2131821965 = 2131821965;

  public static int resourceId2131822079 = 2131822079;

  public static int resourceId2131820582 = 2131820582;

  public static int resourceId2131820661 = 2131820661;

  public static int resourceId2131820770 = 2131820770;

  /**
   * A literal here never changes by itself. Only an explicit assignment to resourceId2131820906
   * from some other code can give it a different value.
   */
  public static int resourceId2131820906 = 2131820906;

  public static int resourceId2131820978 = 2131820978;

  public static int resourceId2131821079 = 2131821079;

  public static int resourceId2131821168 = 2131821168;

  public static int resourceId2131821290 = 2131821290;

  public static int resourceId2131821477 = 2131821477;

  public static int resourceId2131821556 = 2131821556;

  public static int resourceId2131821648 = 2131821648;

  public static int resourceId2131821778 = 2131821778;

  public static int resourceId2131821873 = 2131821873;

  public static int resourceId2131821966 = 2131821966;

  public static int resourceId2131822080 = 2131822080;

  public static int resourceId2131820583 = 2131820583;

  public static int resourceId2131820663 = 2131820663;

  public static int resourceId2131820774 = 2131820774;

  public static int resourceId2131820907 = 2131820907;

  public static int resourceId2131820979 = 2131820979;

  public static int resourceId2131821080 = 2131821080;

  public static int resourceId2131821169 = 2131821169;

  public static int resourceId2131821291 = 2131821291;

  public static int resourceId2131821478 = 2131821478;

  public static int resourceId2131821557 = 2131821557;

  public static int resourceId2131821649 = 2131821649;

  public static int resourceId2131821779 = 2131821779;

  public static int resourceId2131821874 = 2131821874;

  public static int resourceId2131821971 = 2131821971;

  public static int resourceId2131822081 = 2131822081;

  public static int resourceId2131820584 = 2131820584;

  public static int resourceId2131820667 = 2131820667;

  public static int resourceId2131820778 = 2131820778;

  public static int resourceId2131820909 = 2131820909;

  public static int resourceId2131820980 = 2131820980;

  public static int resourceId2131821082 = 2131821082;

  public static int resourceId2131821170 = 2131821170;

  public static int resourceId2131821292 = 2131821292;

  public static int resourceId2131821480 = 2131821480;

  public static int resourceId2131821558 = 2131821558;

  public static int resourceId2131821651 = 2131821651;

  public static int resourceId2131821780 = 2131821780;

  public static int resourceId2131821875 = 2131821875;

  public static int resourceId2131821973 = 2131821973;

  public static int resourceId2131822087 = 2131822087;

  public static int resourceId2131820585 = 2131820585;

  public static int resourceId2131820668 = 2131820668;

  public static int resourceId2131820780 = 2131820780;

  public static int resourceId2131820910 = 2131820910;

  public static int resourceId2131820982 = 2131820982;

  public static int resourceId2131821083 = 2131821083;

  public static int resourceId2131821171 = 2131821171;

  public static int resourceId2131821293 = 2131821293;

  public static int resourceId2131821481 = 2131821481;

  public static int resourceId2131821560 = 2131821560;

  public static int resourceId2131821652 = 2131821652;

  public static int resourceId2131821781 = 2131821781;

  public static int resourceId2131821876 = 2131821876;

  public static int resourceId2131821974 = 2131821974;

  public static int resourceId2131822088 = 2131822088;

  public static int resourceId2131820586 = 2131820586;

  public static int resourceId2131820672 = 2131820672;

  public static int resourceId2131820788 = 2131820788;

  public static int resourceId2131820911 = 2131820911;

  public static int resourceId2131820983 = 2131820983;

  public static int resourceId2131821087 = 2131821087;

  public static int resourceId2131821172 = 2131821172;

  public static int resourceId2131821294 = 2131821294;

  public static int resourceId2131821482 = 2131821482;

  public static int resourceId2131821562 = 2131821562;

  public static int resourceId2131821653 = 2131821653;

  public static int resourceId2131821782 = 2131821782;

  public static int resourceId2131821878 = 2131821878;

  public static int resourceId2131821978 = 2131821978;

  public static int resourceId2131822091 = 2131822091;

  public static int resourceId2131820589 = 2131820589;

  public static int resourceId2131820674 = 2131820674;

  public static int resourceId2131820789 = 2131820789;

  public static int resourceId2131820914 = 2131820914;

  public static int resourceId2131820985 = 2131820985;

  public static int resourceId2131821090 = 2131821090;

  public static int resourceId2131821173 = 2131821173;

  public static int resourceId2131821295 = 2131821295;

  public static int resourceId2131821483 = 2131821483;

  public static int resourceId2131821564 = 2131821564;

  public static int resourceId2131821654 = 2131821654;

  public static int resourceId2131821783 = 2131821783;

  public static int resourceId2131821880 = 2131821880;

  public static int resourceId2131821979 = 2131821979;

  public static int resourceId2131822092 = 2131822092;

  public static int resourceId2131820590 = 2131820590;

  public static int resourceId2131820677 = 2131820677;

  public static int resourceId2131820790 = 2131820790;

  public static int resourceId2131820915 = 2131820915;

  public static int resourceId2131820988 = 2131820988;

  /**
   * The name string_2131821093_classlist_no_search_results below contains these digits. Its value
   * comes from R.string, though, so any agreement with 2131821093 depends on R.string, not on this
   * line.
   */
  public static int resourceId2131821093 = 2131821093;

  public static int resourceId2131821174 = 2131821174;

  public static int resourceId2131821296 = 2131821296;

  public static int resourceId2131821484 = 2131821484;

  public static int resourceId2131821566 = 2131821566;

  public static int resourceId2131821660 = 2131821660;

  public static int resourceId2131821784 = 2131821784;

  public static int resourceId2131821881 = 2131821881;

  public static int resourceId2131821980 = 2131821980;

  public static int resourceId2131822093 = 2131822093;

  public static int resourceId2131820592 = 2131820592;

  public static int resourceId2131820678 = 2131820678;

  public static int resourceId2131820791 = 2131820791;

  public static int resourceId2131820917 = 2131820917;

  public static int resourceId2131821000 = 2131821000;

  public static int resourceId2131821094 = 2131821094;

  public static int resourceId2131821175 = 2131821175;

  public static int resourceId2131821297 = 2131821297;

  public static int resourceId2131821485 = 2131821485;

  public static int resourceId2131821568 = 2131821568;

  public static int resourceId2131821669 = 2131821669;

  public static int resourceId2131821785 = 2131821785;

  public static int resourceId2131821882 = 2131821882;

  public static int resourceId2131821981 = 2131821981;

  public static int resourceId2131822094 = 2131822094;

  public static int resourceId2131820594 = 2131820594;

  public static int resourceId2131820679 = 2131820679;

  public static int resourceId2131820792 = 2131820792;

  public static int resourceId2131820919 = 2131820919;

  public static int resourceId2131821002 = 2131821002;

  /**
   * The digits of 2131821096 also appear in string_2131821096_enrollment_planner below. That field
   * reads R.string.string_2131821096_enrollment_planner, so changing this literal leaves it
   * untouched.
   */
  public static int resourceId2131821096 = 2131821096;

  public static int resourceId2131821176 = 2131821176;

  public static int resourceId2131821302 = 2131821302;

  public static int resourceId2131821486 = 2131821486;

  public static int resourceId2131821571 = 2131821571;

  public static int resourceId2131821670 = 2131821670;

  public static int resourceId2131821787 = 2131821787;

  public static int resourceId2131821883 = 2131821883;

  public static int resourceId2131821983 = 2131821983;

  public static int resourceId2131822100 = 2131822100;

  public static int resourceId2131820595 = 2131820595;

  public static int resourceId2131820680 = 2131820680;

  public static int resourceId2131820793 = 2131820793;

  public static int resourceId2131820920 = 2131820920;

  public static int resourceId2131821004 = 2131821004;

  public static int resourceId2131821097 = 2131821097;

  public static int resourceId2131821177 = 2131821177;

  public static int resourceId2131821304 = 2131821304;

  public static int resourceId2131821487 = 2131821487;

  public static int resourceId2131821576 = 2131821576;

  public static int resourceId2131821671 = 2131821671;

  public static int resourceId2131821799 = 2131821799;

  public static int resourceId2131821884 = 2131821884;

  public static int resourceId2131821986 = 2131821986;

  public static int resourceId2131822101 = 2131822101;

  public static int resourceId2131820597 = 2131820597;

  public static int resourceId2131820681 = 2131820681;

  public static int resourceId2131820794 = 2131820794;

  public static int resourceId2131820923 = 2131820923;

  public static int resourceId2131821005 = 2131821005;

  public static int resourceId2131821098 = 2131821098;

  public static int resourceId2131821178 = 2131821178;

  public static int resourceId2131821306 = 2131821306;

  public static int resourceId2131821488 = 2131821488;

  public static int resourceId2131821578 = 2131821578;

  public static int resourceId2131821672 = 2131821672;

  public static int resourceId2131821802 = 2131821802;

  public static int resourceId2131821885 = 2131821885;

  public static int resourceId2131821987 = 2131821987;

  public static int resourceId2131822102 = 2131822102;

  public static int resourceId2131820598 = 2131820598;

  public static int resourceId2131820688 = 2131820688;

  public static int resourceId2131820796 = 2131820796;

  public static int resourceId2131820924 = 2131820924;

  public static int resourceId2131821006 = 2131821006;

  public static int resourceId2131821102 = 2131821102;

  public static int resourceId2131821181 = 2131821181;

  public static int resourceId2131821307 = 2131821307;

  public static int resourceId2131821489 = 2131821489;

  public static int resourceId2131821579 = 2131821579;

  public static int resourceId2131821673 = 2131821673;

  public static int resourceId2131821804 = 2131821804;

  public static int resourceId2131821886 = 2131821886;

  public static int resourceId2131821988 = 2131821988;

  public static int resourceId2131822106 = 2131822106;

  public static int resourceId2131820600 = 2131820600;

  public static int resourceId2131820689 = 2131820689;

  /**
   * string_2131820797_catalog in the second group repeats these digits in its name but copies its
   * value from R.string. The two fields can hold different numbers.
   */
  public static int resourceId2131820797 = 2131820797;

  public static int resourceId2131820927 = 2131820927;

  public static int resourceId2131821007 = 2131821007;

  public static int resourceId2131821105 = 2131821105;

  public static int resourceId2131821183 = 2131821183;

  public static int resourceId2131821315 = 2131821315;

  public static int resourceId2131821492 = 2131821492;

  public static int resourceId2131821580 = 2131821580;

  public static int resourceId2131821674 = 2131821674;

  public static int resourceId2131821806 = 2131821806;

  public static int resourceId2131821887 = 2131821887;

  public static int resourceId2131821992 = 2131821992;

  public static int resourceId2131822107 = 2131822107;

  public static int resourceId2131820603 = 2131820603;

  public static int resourceId2131820690 = 2131820690;

  public static int resourceId2131820798 = 2131820798;

  public static int resourceId2131820929 = 2131820929;

  public static int resourceId2131821008 = 2131821008;

  public static int resourceId2131821106 = 2131821106;

  public static int resourceId2131821186 = 2131821186;

  public static int resourceId2131821316 = 2131821316;

  public static int resourceId2131821493 = 2131821493;

  public static int resourceId2131821581 = 2131821581;

  public static int resourceId2131821675 = 2131821675;

  public static int resourceId2131821807 = 2131821807;

  public static int resourceId2131821888 = 2131821888;

  public static int resourceId2131821993 = 2131821993;

  public static int resourceId2131822112 = 2131822112;

  public static int resourceId2131820604 = 2131820604;

  public static int resourceId2131820691 = 2131820691;

  public static int resourceId2131820801 = 2131820801;

  public static int resourceId2131820930 = 2131820930;

  public static int resourceId2131821009 = 2131821009;

  public static int resourceId2131821107 = 2131821107;

  public static int resourceId2131821187 = 2131821187;

  public static int resourceId2131821318 = 2131821318;

  public static int resourceId2131821494 = 2131821494;

  public static int resourceId2131821582 = 2131821582;

  public static int resourceId2131821676 = 2131821676;

  public static int resourceId2131821808 = 2131821808;

  public static int resourceId2131821890 = 2131821890;

  public static int resourceId2131821994 = 2131821994;

  public static int resourceId2131822114 = 2131822114;

  public static int resourceId2131820606 = 2131820606;

  public static int resourceId2131820692 = 2131820692;

  public static int resourceId2131820802 = 2131820802;

  public static int resourceId2131820932 = 2131820932;

  public static int resourceId2131821010 = 2131821010;

  public static int resourceId2131821111 = 2131821111;

  public static int resourceId2131821188 = 2131821188;

  public static int resourceId2131821319 = 2131821319;

  public static int resourceId2131821495 = 2131821495;

  public static int resourceId2131821583 = 2131821583;

  public static int resourceId2131821678 = 2131821678;

  public static int resourceId2131821809 = 2131821809;

  public static int resourceId2131821891 = 2131821891;

  public static int resourceId2131821995 = 2131821995;

  /**
   * This is the last literal in the first group. Every field after it gets its value by reading a
   * field of R.string instead of from a number written here.
   */
  public static int resourceId2131822116 = 2131822116;

    /**
     * Each field in this group copies the int held by the R.string field of the same name, at the
     * moment ResourceIds2 is initialized. Because an int is copied by value, a later change to the
     * R.string field, or to this one, does not carry over to the other. If R.string lacks a name
     * used here, this line does not compile.
     */
    public static int announcements = R.string.announcements;
    /**
     * The name on the left and the name after R.string. are written identically, but nothing
     * enforces that. A rename of one side must be matched by hand, or a different R.string entry
     * gets copied, or the line stops compiling.
     */
    public static int assignments = R.string.assignments;
    public static int quizzes = R.string.quizzes;
    public static int exams = R.string.exams;
    public static int bookstore = R.string.bookstore;
    public static int previous_terms = R.string.previous_terms;
    public static int integration_refresh_pending = R.string.integration_refresh_pending;
    public static int integration_refresh_failed = R.string.integration_refresh_failed;
    public static int sync_empty = R.string.sync_empty;
    public static int empty_course_list = R.string.empty_course_list;
    public static int course_search_hint = R.string.course_search_hint;
    public static int course_search_no_results = R.string.course_search_no_results;
    public static int add_course_title = R.string.add_course_title;
    public static int course_list_title = R.string.course_list_title;
    /**
     * This group mixes camelCase names such as selectionTitle with snake_case names such as
     * add_course_title. Java treats both alike, and lookups depend only on the exact spelling, so
     * selection_title would be a different name that must exist in R.string.
     */
    public static int selectionTitle = R.string.selectionTitle;
    public static int titleButtonDescription = R.string.titleButtonDescription;
    public static int storeHomeTitle = R.string.storeHomeTitle;
    public static int sectionActionText = R.string.sectionActionText;
    public static int articlesSectionTitle = R.string.articlesSectionTitle;
    public static int list_footer_text = R.string.list_footer_text;
    public static int empty_events_message = R.string.empty_events_message;
    public static int campus_event_activity_title = R.string.campus_event_activity_title;
    public static int add_to_timetable = R.string.add_to_timetable;
    public static int host = R.string.host;
    public static int action_remove_from_timetable = R.string.action_remove_from_timetable;
    public static int remove_from_timetable_message = R.string.remove_from_timetable_message;
    public static int button_remove = R.string.button_remove;
    public static int facebook_events_activity_title = R.string.facebook_events_activity_title;
    public static int no_event_message = R.string.no_event_message;
    public static int my_upcoming_activity_title = R.string.my_upcoming_activity_title;
    public static int upcoming_empty_title = R.string.upcoming_empty_title;
    public static int title_community = R.string.title_community;
    /**
     * channels_hint_body_alt1 and channels_hint_body_alt2 are separate fields that copy separate
     * R.string entries. The numeric suffix is part of each name and says nothing about their
     * values or their order.
     */
    public static int channels_hint_body_alt1 = R.string.channels_hint_body_alt1;
    public static int action_show_channel = R.string.action_show_channel;
    public static int channels_hint_body_alt2 = R.string.channels_hint_body_alt2;
    public static int action_select_host = R.string.action_select_host;
    public static int nav_item_inbox = R.string.nav_item_inbox;
    public static int header_messages_button_title = R.string.header_messages_button_title;
    public static int pages_title_profile = R.string.pages_title_profile;
    public static int common_your_profile = R.string.common_your_profile;
    /**
     * common_ok here, ok further down and confirm are three distinct fields, each copying its own
     * R.string entry. Whether they hold the same number depends entirely on R.string.
     */
    public static int common_ok = R.string.common_ok;
    public static int common_settings = R.string.common_settings;
    public static int channel_info = R.string.channel_info;
    public static int channel_invitations = R.string.channel_invitations;
    public static int channel_members = R.string.channel_members;
    public static int channel = R.string.channel;
    public static int find_a_channel = R.string.find_a_channel;
    public static int public_channels = R.string.public_channels;
    public static int private_channels = R.string.private_channels;
    public static int newClassLabel = R.string.newClassLabel;
    public static int newTodoLabel = R.string.newTodoLabel;
    public static int newEventLabel = R.string.newEventLabel;
    public static int addButtonLabel = R.string.addButtonLabel;
    public static int semesterCalendarsTitle = R.string.semesterCalendarsTitle;
    public static int linkedCalendarsTitle = R.string.linkedCalendarsTitle;
    public static int addCalendarSourceTitle = R.string.addCalendarSourceTitle;
    public static int oideasCalendarLabel = R.string.oideasCalendarLabel;
    public static int jupiterCalendarLabel = R.string.jupiterCalendarLabel;
    public static int deviceCalendarsTitle = R.string.deviceCalendarsTitle;
    public static int deviceCalendarLabel = R.string.deviceCalendarLabel;
    public static int syncCalendarsTitle = R.string.syncCalendarsTitle;
    public static int syncCalendarsSubtitle = R.string.syncCalendarsSubtitle;
    public static int chooseCalendarTitle = R.string.chooseCalendarTitle;
    public static int noMoreCalendarsMessage = R.string.noMoreCalendarsMessage;
    public static int removeCalendarTitle = R.string.removeCalendarTitle;
    public static int removeCalendarMessage = R.string.removeCalendarMessage;
    public static int confirmRemoveLabel = R.string.confirmRemoveLabel;
    /**
     * cancelLabel, cancel, global_cancel, dialogCancel and the other cancel-like names are
     * independent fields. Reassigning one does not affect the others.
     */
    public static int cancelLabel = R.string.cancelLabel;
    public static int registrationCompleteMessage = R.string.registrationCompleteMessage;
    public static int accountActivationMessage = R.string.accountActivationMessage;
    public static int ageRestrictionMessage = R.string.ageRestrictionMessage;
    public static int emailSuffixErrorMessage = R.string.emailSuffixErrorMessage;
    public static int accountExistsMessage = R.string.accountExistsMessage;
    public static int accountExistsForEmailMessage = R.string.accountExistsForEmailMessage;
    public static int registrationErrorMessage = R.string.registrationErrorMessage;
    public static int sandboxPermissionErrorMessage = R.string.sandboxPermissionErrorMessage;
    public static int invalidEmailTitle = R.string.invalidEmailTitle;
    public static int invalidEmailMessage = R.string.invalidEmailMessage;
    public static int passwordTooShortMessage = R.string.passwordTooShortMessage;
    public static int nameRequiredMessage = R.string.nameRequiredMessage;
    public static int allowedEmailSuffixesText = R.string.allowedEmailSuffixesText;
    public static int registeringProgressTitle = R.string.registeringProgressTitle;
    public static int integrationNoAccountMessage = R.string.integrationNoAccountMessage;
    public static int integrationLoginErrorMessage = R.string.integrationLoginErrorMessage;
    public static int registrationTitle = R.string.registrationTitle;
    public static int active_from_between = R.string.active_from_between;
    /**
     * Despite its all-caps name, AND is an ordinary non-final field like the others. Its value can
     * be reassigned at run time, and it is read at run time rather than inlined into callers.
     */
    public static int AND = R.string.AND;
    public static int schedule_event_course_lecture = R.string.schedule_event_course_lecture;
    public static int schedule_event_course_laboratory = R.string.schedule_event_course_laboratory;
    public static int schedule_event_course_tutorial = R.string.schedule_event_course_tutorial;
    public static int active_until = R.string.active_until;
    public static int active_from_until = R.string.active_from_until;
    /**
     * ALT_label and ALT_hint follow a mixed-case naming pattern. As with every field here, the
     * R.string entry copied must carry exactly that spelling, including case.
     */
    public static int ALT_label = R.string.ALT_label;
    /**
     * delete, deleteLabel, deleteButtonText and common_delete are all separate fields in this
     * class. Each copies the R.string entry spelled exactly like its own name.
     */
    public static int delete = R.string.delete;
    public static int ALT_hint = R.string.ALT_hint;
    public static int cancel = R.string.cancel;
    public static int assignmentsTitle = R.string.assignmentsTitle;
    public static int quizzesTitle = R.string.quizzesTitle;
    public static int discussionsTitle = R.string.discussionsTitle;
    public static int examsTitle = R.string.examsTitle;
    public static int rosterTitle = R.string.rosterTitle;
    public static int courseInfoTitle = R.string.courseInfoTitle;
    public static int courseHomeTitle = R.string.courseHomeTitle;
    public static int noAnnouncementsTitle = R.string.noAnnouncementsTitle;
    public static int noAnnouncementsBody = R.string.noAnnouncementsBody;
    public static int recentAnnouncementsTitle = R.string.recentAnnouncementsTitle;
    public static int emptyRosterTitle = R.string.emptyRosterTitle;
    public static int emptyRosterBody = R.string.emptyRosterBody;
    public static int facultySectionTitle = R.string.facultySectionTitle;
    public static int studentsSectionTitle = R.string.studentsSectionTitle;
    public static int courseExamTimesTitle = R.string.courseExamTimesTitle;
    public static int sectionLabel = R.string.sectionLabel;
    public static int addedToCalendarMessage = R.string.addedToCalendarMessage;
    public static int removedFromCalendarMessage = R.string.removedFromCalendarMessage;
    public static int sectionFormat = R.string.sectionFormat;
    public static int noLocationText = R.string.noLocationText;
    public static int instructorFormat = R.string.instructorFormat;
    public static int no_form_responses = R.string.no_form_responses;
    public static int form_title = R.string.form_title;
    public static int form_response_limit_exceeded = R.string.form_response_limit_exceeded;
    public static int form_expired = R.string.form_expired;
    public static int form_version_too_recent = R.string.form_version_too_recent;
    public static int form_version_too_recent_message = R.string.form_version_too_recent_message;
    public static int ok = R.string.ok;
    public static int completed_on = R.string.completed_on;
    /**
     * collection_method_type_1 and collection_method_type_2 copy two separate R.string entries.
     * The trailing digits are part of the names only and are not computed from anything.
     */
    public static int collection_method_type_1 = R.string.collection_method_type_1;
    public static int collection_method_type_2 = R.string.collection_method_type_2;
    public static int collection_method = R.string.collection_method;
    public static int no_answer = R.string.no_answer;
    public static int authenticating = R.string.authenticating;
    public static int chat_group_notice = R.string.chat_group_notice;
    public static int chat_status_read = R.string.chat_status_read;
    public static int chat_status_seen_at = R.string.chat_status_seen_at;
    public static int chat_message_received = R.string.chat_message_received;
    public static int chat_history_synced = R.string.chat_history_synced;
    public static int chat_message_too_long = R.string.chat_message_too_long;
    public static int acceptFriendRequestConfirmMessage = R.string.acceptFriendRequestConfirmMessage;
    public static int confirm = R.string.confirm;
    public static int declineFriendRequestConfirmMessage = R.string.declineFriendRequestConfirmMessage;
    public static int blockUserConfirmMessage = R.string.blockUserConfirmMessage;
    public static int unblockUserConfirmMessage = R.string.unblockUserConfirmMessage;
    public static int blockConfirmButton = R.string.blockConfirmButton;
    public static int unblockConfirmButton = R.string.unblockConfirmButton;
    public static int userBlockedTitle = R.string.userBlockedTitle;
    public static int userBlockedMessage = R.string.userBlockedMessage;
    public static int friendRowTitle = R.string.friendRowTitle;
    public static int removeFriendConfirmMessage = R.string.removeFriendConfirmMessage;
    public static int removeFriendConfirmButton = R.string.removeFriendConfirmButton;
    public static int friendActionInProgress = R.string.friendActionInProgress;
    public static int friendRequestSent = R.string.friendRequestSent;
    public static int friendRequestErrorTitle = R.string.friendRequestErrorTitle;
    public static int friendRequestNotAllowedMessage = R.string.friendRequestNotAllowedMessage;
    public static int addFriend = R.string.addFriend;
    public static int openChat = R.string.openChat;
    public static int unblockUserRowTitle = R.string.unblockUserRowTitle;
    public static int blockUserRowTitle = R.string.blockUserRowTitle;
    public static int reportUser = R.string.reportUser;
    public static int otherUserProfileTitle = R.string.otherUserProfileTitle;
    public static int reportReasonLanguageOrContent = R.string.reportReasonLanguageOrContent;
    public static int reportReasonHarassment = R.string.reportReasonHarassment;
    public static int reportReasonOther = R.string.reportReasonOther;
    public static int reportSubmitButton = R.string.reportSubmitButton;
    public static int reportDetailsHint = R.string.reportDetailsHint;
    public static int reportUserDescription = R.string.reportUserDescription;
    public static int reportSentTitle = R.string.reportSentTitle;
    public static int reportSentMessage = R.string.reportSentMessage;
    public static int select_course_title = R.string.select_course_title;
    public static int course_not_in_list = R.string.course_not_in_list;
    public static int recurring_times_title = R.string.recurring_times_title;
    public static int recurrence_end_date = R.string.recurrence_end_date;
    public static int recurrence_end_too_early = R.string.recurrence_end_too_early;
    public static int courses_header = R.string.courses_header;
    public static int add_semester = R.string.add_semester;
    public static int semester_details = R.string.semester_details;
    public static int semester_name_required = R.string.semester_name_required;
    public static int delete_semester_confirmation = R.string.delete_semester_confirmation;
    public static int delete_semester_title = R.string.delete_semester_title;
    public static int userEventDetailTitle = R.string.userEventDetailTitle;
    public static int deleteButtonText = R.string.deleteButtonText;
    /**
     * eventTitleType13, eventTitleType8 and eventTitleType39 are ordinary names. The digits in
     * them are not read or used as numbers anywhere in this class.
     */
    public static int eventTitleType13 = R.string.eventTitleType13;
    public static int eventTitleType8 = R.string.eventTitleType8;
    public static int eventTitleType39 = R.string.eventTitleType39;
    public static int eventTitleExam = R.string.eventTitleExam;
    public static int eventTitleDefault = R.string.eventTitleDefault;
    public static int noStartTime = R.string.noStartTime;
    public static int calendarTitleType3 = R.string.calendarTitleType3;
    public static int dueDateTitle = R.string.dueDateTitle;
    public static int opensTitle = R.string.opensTitle;
    public static int closesTitle = R.string.closesTitle;
    public static int descriptionDialogMessage = R.string.descriptionDialogMessage;
    public static int descriptionDialogConfirm = R.string.descriptionDialogConfirm;
    public static int descriptionDialogHint = R.string.descriptionDialogHint;
    public static int descriptionDialogCancel = R.string.descriptionDialogCancel;
    public static int associateCourse = R.string.associateCourse;
    public static int userEventPageTitle = R.string.userEventPageTitle;
    public static int titleMissing = R.string.titleMissing;
    public static int courseMissing = R.string.courseMissing;
    public static int addExamTitle = R.string.addExamTitle;
    public static int examTitleHint = R.string.examTitleHint;
    public static int startDateLabel = R.string.startDateLabel;
    public static int addType13EventTitle = R.string.addType13EventTitle;
    public static int type13EventTitleHint = R.string.type13EventTitleHint;
    /**
     * type8And13DateLabel is one field copying one R.string entry, even though its name mentions
     * two numbers.
     */
    public static int type8And13DateLabel = R.string.type8And13DateLabel;
    public static int addType8EventTitle = R.string.addType8EventTitle;
    public static int type8EventTitleHint = R.string.type8EventTitleHint;
    public static int addEventTitle = R.string.addEventTitle;
    public static int eventTitleHint = R.string.eventTitleHint;
    public static int editUnloadedEventTitle = R.string.editUnloadedEventTitle;
    public static int editExamTitle = R.string.editExamTitle;
    public static int editType13EventTitle = R.string.editType13EventTitle;
    public static int editType8EventTitle = R.string.editType8EventTitle;
    public static int editEventTitle = R.string.editEventTitle;
    public static int noRecurrence = R.string.noRecurrence;
    public static int recurrenceEndsBeforeStart = R.string.recurrenceEndsBeforeStart;
    public static int recurrenceRepeatsOn = R.string.recurrenceRepeatsOn;
    public static int deleteEventTitle = R.string.deleteEventTitle;
    public static int deleteEventMessage = R.string.deleteEventMessage;
    public static int deleteEventConfirm = R.string.deleteEventConfirm;
    /**
     * M3 copies R.string.M3 in the same way as its neighbors. The same holds for the short names
     * on the following lines, each copying the R.string field of the same name.
     */
    public static int M3 = R.string.M3;
    public static int yb = R.string.yb;
    public static int T6 = R.string.T6;
    public static int v7 = R.string.v7;
    public static int i1 = R.string.i1;
    public static int S4 = R.string.S4;
    public static int xd = R.string.xd;
    public static int Ka = R.string.Ka;
    public static int schoolCalendarEventsTitle = R.string.schoolCalendarEventsTitle;
    public static int curriculumsHeader = R.string.curriculumsHeader;
    public static int advisorsHeader = R.string.advisorsHeader;
    public static int coursesHeader = R.string.coursesHeader;
    public static int selectCalendarTitle = R.string.selectCalendarTitle;
    /**
     * calendarsOfType6Title and calendarsOfType5Title are listed with 6 before 5. The order of
     * declarations only sets the order of assignment during class initialization and has no other
     * effect.
     */
    public static int calendarsOfType6Title = R.string.calendarsOfType6Title;
    public static int calendarsOfType5Title = R.string.calendarsOfType5Title;
    public static int myEventsLabel = R.string.myEventsLabel;
    public static int myTodosLabel = R.string.myTodosLabel;
    public static int myExamsLabel = R.string.myExamsLabel;
    public static int edit_favorites_sync_error = R.string.edit_favorites_sync_error;
    public static int edit_favorites_syncing = R.string.edit_favorites_syncing;
    public static int save = R.string.save;
    public static int user_favorite_title = R.string.user_favorite_title;
    public static int done = R.string.done;
    public static int favorite_reorder = R.string.favorite_reorder;
    public static int edit_favorites_your_favorites = R.string.edit_favorites_your_favorites;
    public static int user_favorite_type_1 = R.string.user_favorite_type_1;
    public static int edit_favorites_organizations = R.string.edit_favorites_organizations;
    public static int edit_favorites_no_results_label = R.string.edit_favorites_no_results_label;
    public static int favorites_title = R.string.favorites_title;
    public static int reorderableItemDescription = R.string.reorderableItemDescription;
    public static int removeFromFavorites = R.string.removeFromFavorites;
    public static int addToFavorites = R.string.addToFavorites;
    public static int moveItemUp = R.string.moveItemUp;
    public static int moveItemDown = R.string.moveItemDown;
    public static int itemPlacedAtPosition = R.string.itemPlacedAtPosition;
    public static int locationDisabledMessage = R.string.locationDisabledMessage;
    public static int locationDisabledSettingsButton = R.string.locationDisabledSettingsButton;
    public static int locationDisabledCancelButton = R.string.locationDisabledCancelButton;
    public static int myLocationUnavailableMessage = R.string.myLocationUnavailableMessage;
    public static int noLocationsHint = R.string.noLocationsHint;
    /**
     * loadingText, loadingMessage, loading, Loading, loading_string, loading_msg and loadingTitle
     * are all distinct. Java names are case-sensitive, so loading and Loading are two fields
     * copying two different R.string entries.
     */
    public static int loadingText = R.string.loadingText;
    public static int dietaryPageTitle = R.string.dietaryPageTitle;
    public static int diningPageTitle = R.string.diningPageTitle;
    public static int locationsPageTitle = R.string.locationsPageTitle;
    public static int searchHint = R.string.searchHint;
    public static int exitMessage = R.string.exitMessage;
    public static int exitConfirm = R.string.exitConfirm;
    public static int mandatoryUpdateTitle = R.string.mandatoryUpdateTitle;
    public static int mandatoryUpdateMessage = R.string.mandatoryUpdateMessage;
    public static int updateConfirm = R.string.updateConfirm;
    public static int optionalUpdateTitle = R.string.optionalUpdateTitle;
    public static int optionalUpdateMessage = R.string.optionalUpdateMessage;
    public static int updateLater = R.string.updateLater;
    public static int loginRequiredTitle = R.string.loginRequiredTitle;
    public static int loginRequiredMessage = R.string.loginRequiredMessage;
    public static int loginRequiredConfirm = R.string.loginRequiredConfirm;
    public static int loadingMessage = R.string.loadingMessage;
    public static int switchSchoolTitle = R.string.switchSchoolTitle;
    public static int switchSchoolMessage = R.string.switchSchoolMessage;
    public static int switchSchoolCancel = R.string.switchSchoolCancel;
    public static int switchSchoolConfirm = R.string.switchSchoolConfirm;
    public static int photo_permission_title = R.string.photo_permission_title;
    public static int photo_permission_message = R.string.photo_permission_message;
    public static int email_client_not_found = R.string.email_client_not_found;
    /**
     * This lowercase loading is not the same field as Loading further down. Code that refers to
     * one of them by the wrong case reads the other entry, with no compile error as long as both
     * exist.
     */
    public static int loading = R.string.loading;
    public static int join_group_message = R.string.join_group_message;
    public static int join_group_negative = R.string.join_group_negative;
    public static int join_group_positive = R.string.join_group_positive;
    public static int verification_email_failed = R.string.verification_email_failed;
    public static int verification_email_sent = R.string.verification_email_sent;
    public static int support_email_body = R.string.support_email_body;
    public static int support_email_subject = R.string.support_email_subject;
    public static int take_photo = R.string.take_photo;
    public static int choose_from_library = R.string.choose_from_library;
    public static int map_app_not_found = R.string.map_app_not_found;
    public static int open_map_message = R.string.open_map_message;
    public static int open_map_positive = R.string.open_map_positive;
    public static int open_map_negative = R.string.open_map_negative;
    public static int info_page_title = R.string.info_page_title;
    public static int error_page_title = R.string.error_page_title;
    public static int content_not_found = R.string.content_not_found;
    public static int error_title = R.string.error_title;
    public static int error_message = R.string.error_message;
    public static int feature_unavailable_message = R.string.feature_unavailable_message;
    public static int login_unavailable_message = R.string.login_unavailable_message;
    public static int sso_integration_unbindAccount_title = R.string.sso_integration_unbindAccount_title;
    public static int sso_integration_unbindAccount_desc = R.string.sso_integration_unbindAccount_desc;
    public static int sso_integration_unbindAccount_unbind = R.string.sso_integration_unbindAccount_unbind;
    /**
     * global_cancel sits among the global_ fields but shares nothing with them at run time. The
     * prefix is only part of the name.
     */
    public static int global_cancel = R.string.global_cancel;
    public static int sso_integration_userInfoFrom = R.string.sso_integration_userInfoFrom;
    public static int global_username = R.string.global_username;
    public static int global_secondary_email = R.string.global_secondary_email;
    public static int global_id = R.string.global_id;
    public static int global_year = R.string.global_year;
    public static int userinfo_physical_address = R.string.userinfo_physical_address;
    public static int global_mailing_address = R.string.global_mailing_address;
    public static int sync_prompt_positive = R.string.sync_prompt_positive;
    public static int sync_prompt_negative = R.string.sync_prompt_negative;
    public static int sync_item_pending = R.string.sync_item_pending;
    public static int sync_item_waiting = R.string.sync_item_waiting;
    public static int sync_item_offline_access_time = R.string.sync_item_offline_access_time;
    public static int sync_item_last_sync_time = R.string.sync_item_last_sync_time;
    public static int sign_in_action_format = R.string.sign_in_action_format;
    public static int account_row_title = R.string.account_row_title;
    public static int sync_now_row_title = R.string.sync_now_row_title;
    public static int user_data_row_title = R.string.user_data_row_title;
    public static int user_events_row_title = R.string.user_events_row_title;
    public static int courses_row_title = R.string.courses_row_title;
    public static int terms_row_title = R.string.terms_row_title;
    public static int sync_error_forbidden = R.string.sync_error_forbidden;
    public static int sync_error_username_format = R.string.sync_error_username_format;
    public static int sync_error_username_positive = R.string.sync_error_username_positive;
    public static int sync_error_timeout = R.string.sync_error_timeout;
    public static int notification_type_range_label = R.string.notification_type_range_label;
    /**
     * The notification_type_ labels carry digits such as 5, 101 and 701 in their names. Nothing
     * here maps a notification type number to its field; any such mapping would have to be written
     * elsewhere.
     */
    public static int notification_type_5_label = R.string.notification_type_5_label;
    public static int notification_type_6_label = R.string.notification_type_6_label;
    public static int notification_type_7_label = R.string.notification_type_7_label;
    public static int notification_type_8_label = R.string.notification_type_8_label;
    public static int notification_type_101_label = R.string.notification_type_101_label;
    public static int notification_type_102_label = R.string.notification_type_102_label;
    public static int notification_type_110_label = R.string.notification_type_110_label;
    /**
     * notification_type_111_113_label is a single field. Its name mentions two numbers, but it
     * copies one R.string entry.
     */
    public static int notification_type_111_113_label = R.string.notification_type_111_113_label;
    public static int notification_type_112_label = R.string.notification_type_112_label;
    public static int notification_type_114_label = R.string.notification_type_114_label;
    public static int notification_type_701_label = R.string.notification_type_701_label;
    public static int notification_type_other_label = R.string.notification_type_other_label;
    public static int notifications_title = R.string.notifications_title;
    public static int no_filtered_notifications = R.string.no_filtered_notifications;
    public static int no_notifications = R.string.no_notifications;
    public static int campus_announcement_title = R.string.campus_announcement_title;
    public static int notification_details_title = R.string.notification_details_title;
    public static int app_rating_prompt_message = R.string.app_rating_prompt_message;
    public static int campus_announcements_title = R.string.campus_announcements_title;
    public static int postCommentErrorTitle = R.string.postCommentErrorTitle;
    public static int postCommentErrorMessage = R.string.postCommentErrorMessage;
    public static int noCommentsTitle = R.string.noCommentsTitle;
    public static int noCommentsBody = R.string.noCommentsBody;
    public static int comment_replies_title = R.string.comment_replies_title;
    public static int thread_comments_title = R.string.thread_comments_title;
    public static int group_threads_title = R.string.group_threads_title;
    public static int campus_tours_title = R.string.campus_tours_title;
    public static int title_campus_poi_details = R.string.title_campus_poi_details;
    public static int title_select_location = R.string.title_select_location;
    public static int no_active_course_calendars = R.string.no_active_course_calendars;
    public static int select_course_calendar = R.string.select_course_calendar;
    public static int follett_bookstore_title = R.string.follett_bookstore_title;
    public static int pdfOpenError = R.string.pdfOpenError;
    public static int webViewUrlOpenError = R.string.webViewUrlOpenError;
    public static int webViewLocationPrompt = R.string.webViewLocationPrompt;
    public static int yes = R.string.yes;
    public static int no = R.string.no;
    public static int sslErrorTitle = R.string.sslErrorTitle;
    public static int sslErrorMessage = R.string.sslErrorMessage;
    public static int sslErrorContinue = R.string.sslErrorContinue;
    public static int sslErrorConfirmMessage = R.string.sslErrorConfirmMessage;
    public static int account_emails_title = R.string.account_emails_title;
    public static int primary_email_section_title = R.string.primary_email_section_title;
    public static int secondary_emails_section_title = R.string.secondary_emails_section_title;
    public static int delete_email_message = R.string.delete_email_message;
    public static int delete_email_confirm = R.string.delete_email_confirm;
    public static int delete_email_cancel = R.string.delete_email_cancel;
    public static int editProfileTitle = R.string.editProfileTitle;
    public static int readOnlyFieldMessage = R.string.readOnlyFieldMessage;
    public static int firstNameTitle = R.string.firstNameTitle;
    public static int lastNameTitle = R.string.lastNameTitle;
    public static int statusHint = R.string.statusHint;
    public static int statusTitle = R.string.statusTitle;
    public static int licensesTitle = R.string.licensesTitle;
    public static int privacySettingsTitle = R.string.privacySettingsTitle;
    public static int privacySectionTitle = R.string.privacySectionTitle;
    public static int blockedUsers = R.string.blockedUsers;
    public static int allowFriendRequests = R.string.allowFriendRequests;
    public static int showMyProfile = R.string.showMyProfile;
    public static int showMyProfileDescription = R.string.showMyProfileDescription;
    public static int changePassword = R.string.changePassword;
    public static int privacyPolicy = R.string.privacyPolicy;
    public static int closeAccount = R.string.closeAccount;
    public static int school_persona_title = R.string.school_persona_title;
    public static int select_school_title = R.string.select_school_title;
    public static int school_search_hint = R.string.school_search_hint;
    public static int select_school = R.string.select_school;
    public static int logout_dialog_title = R.string.logout_dialog_title;
    public static int logout_dialog_confirm = R.string.logout_dialog_confirm;
    public static int logout_dialog_cancel = R.string.logout_dialog_cancel;
    public static int settings = R.string.settings;
    public static int edit_profile = R.string.edit_profile;
    public static int manage_emails = R.string.manage_emails;
    public static int notifications = R.string.notifications;
    public static int privacy_settings = R.string.privacy_settings;
    public static int help = R.string.help;
    public static int help_description = R.string.help_description;
    public static int about_app = R.string.about_app;
    public static int about_app_description = R.string.about_app_description;
    public static int change_account_type = R.string.change_account_type;
    public static int app_environment = R.string.app_environment;
    public static int logout = R.string.logout;
    public static int decline_terms_title = R.string.decline_terms_title;
    public static int decline_terms_message = R.string.decline_terms_message;
    public static int decline_terms_cancel = R.string.decline_terms_cancel;
    public static int decline_terms_confirm = R.string.decline_terms_confirm;
    public static int terms_of_use_title = R.string.terms_of_use_title;
    public static int course_material_list_text = R.string.course_material_list_text;
    public static int exam_schedule_list_text = R.string.exam_schedule_list_text;
    public static int exam_schedule_title = R.string.exam_schedule_title;
    public static int exam_search_suggestion_text = R.string.exam_search_suggestion_text;
    public static int healthHistoryFilterText = R.string.healthHistoryFilterText;
    public static int healthHistoryTitle = R.string.healthHistoryTitle;
    public static int healthPassTitle = R.string.healthPassTitle;
    public static int healthAndWellnessTitle = R.string.healthAndWellnessTitle;
    public static int contactLogTitle = R.string.contactLogTitle;
    public static int testingCenterTitle = R.string.testingCenterTitle;
    public static int contactLogEmptyText = R.string.contactLogEmptyText;
    public static int socialGroupMembersTitle = R.string.socialGroupMembersTitle;
    public static int membersSectionTitle = R.string.membersSectionTitle;
    public static int noStoresMessage = R.string.noStoresMessage;
    public static int noSearchResults = R.string.noSearchResults;
    public static int noPosts = R.string.noPosts;
    public static int deleteConfirmTitle = R.string.deleteConfirmTitle;
    public static int deleteConfirmMessage = R.string.deleteConfirmMessage;
    public static int lockedTitle = R.string.lockedTitle;
    public static int lockedMessage = R.string.lockedMessage;
    public static int flagConfirmTitle = R.string.flagConfirmTitle;
    public static int flagConfirmMessage = R.string.flagConfirmMessage;
    public static int editPostMemberMode = R.string.editPostMemberMode;
    public static int editPost = R.string.editPost;
    public static int flagPost = R.string.flagPost;
    public static int copyToClipboard = R.string.copyToClipboard;
    public static int likeDescription = R.string.likeDescription;
    public static int commentDescription = R.string.commentDescription;
    public static int authorDescription = R.string.authorDescription;
    /**
     * The all-caps fields from here on behave exactly like the lowercase ones. They are mutable
     * ints copied from R.string at class initialization, not constants.
     */
    public static int EXPOSURE_NOTIFICATION_DESCRIPTION = R.string.EXPOSURE_NOTIFICATION_DESCRIPTION;
    public static int EXPOSURE_NOTIFICATION_TITLE = R.string.EXPOSURE_NOTIFICATION_TITLE;
    public static int FAVORITES_DIALOG_TITLE = R.string.FAVORITES_DIALOG_TITLE;
    public static int FAVORITES_DIALOG_MESSAGE = R.string.FAVORITES_DIALOG_MESSAGE;
    public static int FAVORITES_DIALOG_POSITIVE = R.string.FAVORITES_DIALOG_POSITIVE;
    public static int FAVORITES_DIALOG_NEGATIVE = R.string.FAVORITES_DIALOG_NEGATIVE;
    /**
     * NEXT here and common_next further down are two separate fields. Each copies the R.string
     * entry with its own exact name.
     */
    public static int NEXT = R.string.NEXT;
    public static int UPDATING = R.string.UPDATING;
    public static int HAW_SUMMARY_DESCRIPTION = R.string.HAW_SUMMARY_DESCRIPTION;
    public static int HAW_SUMMARY_TITLE = R.string.HAW_SUMMARY_TITLE;
    public static int HEALTH_PASS_DESCRIPTION = R.string.HEALTH_PASS_DESCRIPTION;
    public static int HEALTH_PASS_TITLE = R.string.HEALTH_PASS_TITLE;
    public static int ONBOARDING_COMPLETE_BUTTON = R.string.ONBOARDING_COMPLETE_BUTTON;
    public static int ONBOARDING_COMPLETE_TITLE = R.string.ONBOARDING_COMPLETE_TITLE;
    public static int PUSH_NOTIFICATIONS_DESCRIPTION = R.string.PUSH_NOTIFICATIONS_DESCRIPTION;
    public static int PUSH_NOTIFICATIONS_TITLE = R.string.PUSH_NOTIFICATIONS_TITLE;
    public static int deleteConversation = R.string.deleteConversation;
    public static int deleteConversationConfirmation = R.string.deleteConversationConfirmation;
    public static int dialogConfirm = R.string.dialogConfirm;
    public static int dialogCancel = R.string.dialogCancel;
    public static int deleteMessage = R.string.deleteMessage;
    public static int deleteMessageConfirmation = R.string.deleteMessageConfirmation;
    public static int inboxRetryText = R.string.inboxRetryText;
    public static int inboxEmptyTitle = R.string.inboxEmptyTitle;
    public static int inboxEmptyBody = R.string.inboxEmptyBody;
    public static int inboxNoMessageFormat = R.string.inboxNoMessageFormat;
    public static int deleteError = R.string.deleteError;
    public static int inboxTitle = R.string.inboxTitle;
    public static int userSearchHint = R.string.userSearchHint;
    public static int favorites_removed_message = R.string.favorites_removed_message;
    public static int favorites_welcome_title = R.string.favorites_welcome_title;
    public static int favorites_welcome_message = R.string.favorites_welcome_message;
    public static int todaysScheduleTitle = R.string.todaysScheduleTitle;
    public static int viewAll = R.string.viewAll;
    public static int noEventsToday = R.string.noEventsToday;
    public static int addNew = R.string.addNew;
    public static int dueDatesTitle = R.string.dueDatesTitle;
    public static int noDueDates = R.string.noDueDates;
    public static int overdue = R.string.overdue;
    public static int myCoursesTitle = R.string.myCoursesTitle;
    public static int favoritesTitle = R.string.favoritesTitle;
    public static int editFavorites = R.string.editFavorites;
    public static int notificationsTitle = R.string.notificationsTitle;
    /**
     * extraObjZeroPrefix and extraObjOnePrefix are independent. Nothing in this class chooses
     * between them by a count; any such choice would have to be made by the calling code.
     */
    public static int extraObjZeroPrefix = R.string.extraObjZeroPrefix;
    public static int extraObjOnePrefix = R.string.extraObjOnePrefix;
    public static int courseTimeAlreadyAdded = R.string.courseTimeAlreadyAdded;
    public static int section = R.string.section;
    public static int addSectionConfirmation = R.string.addSectionConfirmation;
    public static int calendarSaveError = R.string.calendarSaveError;
    public static int addClassTitle = R.string.addClassTitle;
    public static int newSemester = R.string.newSemester;
    public static int addClassTimeTitle = R.string.addClassTimeTitle;
    public static int sectionPrefix = R.string.sectionPrefix;
    public static int calendarNameMissing = R.string.calendarNameMissing;
    public static int noDaySelected = R.string.noDaySelected;
    public static int deleteClassTimeTitle = R.string.deleteClassTimeTitle;
    public static int deleteClassTimeMessage = R.string.deleteClassTimeMessage;
    public static int deleteLabel = R.string.deleteLabel;
    public static int noCourseNameTitle = R.string.noCourseNameTitle;
    public static int undefinedDayTimeText = R.string.undefinedDayTimeText;
    public static int addSectionTitle = R.string.addSectionTitle;
    public static int gradeDetailsTitle = R.string.gradeDetailsTitle;
    public static int gradesTitle = R.string.gradesTitle;
    public static int gradesHintBody = R.string.gradesHintBody;
    /**
     * The three system_calendar_name_offline_ fields are separate values. Each is copied from its
     * own R.string entry when the class initializes.
     */
    public static int system_calendar_name_offline_events = R.string.system_calendar_name_offline_events;
    public static int system_calendar_name_offline_todos = R.string.system_calendar_name_offline_todos;
    public static int system_calendar_name_offline_exams = R.string.system_calendar_name_offline_exams;
    public static int my_finances_title = R.string.my_finances_title;
    public static int no_finances_message = R.string.no_finances_message;
    public static int hold_yes = R.string.hold_yes;
    public static int hold_no = R.string.hold_no;
    public static int my_friends_title = R.string.my_friends_title;
    public static int no_friends_message = R.string.no_friends_message;
    public static int my_groups_title = R.string.my_groups_title;
    public static int no_groups_message = R.string.no_groups_message;
    public static int browse_groups = R.string.browse_groups;
    public static int profile_title = R.string.profile_title;
    public static int whoLikedPostTitle = R.string.whoLikedPostTitle;
    public static int useAsSelectionTitle = R.string.useAsSelectionTitle;
    public static int search_min_length = R.string.search_min_length;
    public static int searching = R.string.searching;
    public static int results_found = R.string.results_found;
    /**
     * This name ends in an underscore, and the R.string field must end the same way. Otherwise the
     * line does not compile.
     */
    public static int acc_here_is_the_identified_school_with_name_ = R.string.acc_here_is_the_identified_school_with_name_;
    public static int acc_notifications = R.string.acc_notifications;
    public static int subpage_security_title = R.string.subpage_security_title;
    public static int integration_last_sync_time_no_data = R.string.integration_last_sync_time_no_data;
    public static int digital_id = R.string.digital_id;
    public static int articleListTitle = R.string.articleListTitle;
    public static int articleDetailsTitle = R.string.articleDetailsTitle;
    public static int loadingTitle = R.string.loadingTitle;
    /**
     * APP_STRING_CUSTOMIZE_NOTIFICATIONS is another all-caps name that is still a reassignable
     * field, not a constant.
     */
    public static int APP_STRING_CUSTOMIZE_NOTIFICATIONS = R.string.APP_STRING_CUSTOMIZE_NOTIFICATIONS;
    public static int upcoming = R.string.upcoming;
    public static int no_due_date = R.string.no_due_date;
    public static int past_due = R.string.past_due;
    public static int assignments_empty_hint_body = R.string.assignments_empty_hint_body;
    public static int due_dates = R.string.due_dates;
    public static int due_dates_empty_hint_body = R.string.due_dates_empty_hint_body;
    public static int assignment = R.string.assignment;
    public static int quiz = R.string.quiz;
    public static int due_date = R.string.due_date;
    public static int quizzes_empty_hint_body = R.string.quizzes_empty_hint_body;
    public static int quizzes_empty_hint_title = R.string.quizzes_empty_hint_title;
    public static int login_title = R.string.login_title;
    public static int forgot_password_title = R.string.forgot_password_title;
    public static int forgot_password_hint = R.string.forgot_password_hint;
    public static int forgot_password_confirm = R.string.forgot_password_confirm;
    public static int forgot_password_cancel = R.string.forgot_password_cancel;
    public static int password_reset_progress_message = R.string.password_reset_progress_message;
    public static int password_reset_progress_title = R.string.password_reset_progress_title;
    public static int password_reset_failed_title = R.string.password_reset_failed_title;
    public static int password_reset_failed_message = R.string.password_reset_failed_message;
    public static int password_reset_sent_message = R.string.password_reset_sent_message;
    public static int invalid_email_title = R.string.invalid_email_title;
    public static int invalid_email_message = R.string.invalid_email_message;
    public static int confirmButtonLabel = R.string.confirmButtonLabel;
    public static int attendance_events_header = R.string.attendance_events_header;
    public static int attendance_service_provider_header = R.string.attendance_service_provider_header;
    public static int attendance_list_title = R.string.attendance_list_title;
    public static int attendance_filter_title = R.string.attendance_filter_title;
    public static int attendance_type_campus_events = R.string.attendance_type_campus_events;
    public static int attendance_type_service_providers = R.string.attendance_type_service_providers;
    public static int attendance_type_user_events = R.string.attendance_type_user_events;
    public static int search_hint_format = R.string.search_hint_format;
    public static int attendance_log_title = R.string.attendance_log_title;
    public static int attendance_log_empty = R.string.attendance_log_empty;
    public static int attendance_qr_user_disabled = R.string.attendance_qr_user_disabled;
    public static int attendance_disabled = R.string.attendance_disabled;
    public static int attendance_qr_user_failed = R.string.attendance_qr_user_failed;
    public static int attendance_failed = R.string.attendance_failed;
    public static int attendance_already_checked_in = R.string.attendance_already_checked_in;
    public static int attendance_already_checked_out = R.string.attendance_already_checked_out;
    public static int attendance_health_pass_blocked = R.string.attendance_health_pass_blocked;
    public static int attendance_checked_in_format = R.string.attendance_checked_in_format;
    public static int attendance_checked_out_format = R.string.attendance_checked_out_format;
    public static int view_health_pass = R.string.view_health_pass;
    public static int error_camera = R.string.error_camera;
    public static int scan_qr_failure = R.string.scan_qr_failure;
    public static int qr_scan_title = R.string.qr_scan_title;
    public static int rating_submit = R.string.rating_submit;
    public static int rating_comment_hint = R.string.rating_comment_hint;
    public static int rating_update = R.string.rating_update;
    public static int rating_submitted = R.string.rating_submitted;
    /**
     * Comments here and comments_title further down are different fields, as are Replies and the
     * other reply names. Only the exact, case-sensitive spelling selects the R.string entry.
     */
    public static int Comments = R.string.Comments;
    public static int Replies = R.string.Replies;
    public static int comments_title = R.string.comments_title;
    public static int class_search = R.string.class_search;
    public static int Planner = R.string.Planner;
    public static int Swap = R.string.Swap;
    /**
     * Loading with a capital L is distinct from loading declared earlier. Both must exist in
     * R.string for this class to compile.
     */
    public static int Loading = R.string.Loading;
    public static int classListTitle = R.string.classListTitle;
    public static int relatedClassesError = R.string.relatedClassesError;
    public static int shoppingCartHeader = R.string.shoppingCartHeader;
    public static int emptyShoppingCartText = R.string.emptyShoppingCartText;
    public static int searchResultsHeader = R.string.searchResultsHeader;
    public static int waitlistQuestionSuffix = R.string.waitlistQuestionSuffix;
    public static int waitlistConfirmButton = R.string.waitlistConfirmButton;
    public static int waitlistCancelButton = R.string.waitlistCancelButton;
    public static int coreqBannerTitle = R.string.coreqBannerTitle;
    public static int coreqBannerSecondTitle = R.string.coreqBannerSecondTitle;
    public static int coreqBannerThirdTitle = R.string.coreqBannerThirdTitle;
    public static int relatedBannerSecondTitle = R.string.relatedBannerSecondTitle;
    public static int relatedBannerThirdTitle = R.string.relatedBannerThirdTitle;
    public static int addToCartPrefix = R.string.addToCartPrefix;
    public static int progressDialogTitle = R.string.progressDialogTitle;
    public static int noResponseError = R.string.noResponseError;
    public static int enrollErrorPrefix = R.string.enrollErrorPrefix;
    public static int enrollingPrefix = R.string.enrollingPrefix;
    public static int waitlistingPrefix = R.string.waitlistingPrefix;
    public static int errorDialogButton = R.string.errorDialogButton;
    public static int progressTitle = R.string.progressTitle;
    public static int dropProgressPrefix = R.string.dropProgressPrefix;
    public static int requestFailed = R.string.requestFailed;
    public static int dropFailedPrefix = R.string.dropFailedPrefix;
    public static int enrollProgressPrefix = R.string.enrollProgressPrefix;
    public static int waitlistProgressPrefix = R.string.waitlistProgressPrefix;
    public static int enrollFailedPrefix = R.string.enrollFailedPrefix;
    public static int dropSelectedProgress = R.string.dropSelectedProgress;
    public static int dropSelectedSuccess = R.string.dropSelectedSuccess;
    public static int dropSelectedFailed = R.string.dropSelectedFailed;
    public static int enrollSelectedProgress = R.string.enrollSelectedProgress;
    public static int enrollSelectedSuccess = R.string.enrollSelectedSuccess;
    public static int enrollSelectedFailed = R.string.enrollSelectedFailed;
    public static int cartRemoveSelectedProgress = R.string.cartRemoveSelectedProgress;
    public static int cartRemoveSelectedSuccess = R.string.cartRemoveSelectedSuccess;
    public static int cartRemoveSelectedFailed = R.string.cartRemoveSelectedFailed;
    public static int selectionConflict = R.string.selectionConflict;
    public static int dropSelectionConflict = R.string.dropSelectionConflict;
    public static int relatedSelectionConflict = R.string.relatedSelectionConflict;
    public static int dropRelatedSelectionConflict = R.string.dropRelatedSelectionConflict;
    public static int dropSelectedConfirm = R.string.dropSelectedConfirm;
    public static int confirmPositive = R.string.confirmPositive;
    public static int confirmNegative = R.string.confirmNegative;
    public static int cartRemoveProgressPrefix = R.string.cartRemoveProgressPrefix;
    public static int messageDismiss = R.string.messageDismiss;
    public static int dropRelatedConfirm = R.string.dropRelatedConfirm;
    public static int dropConfirm = R.string.dropConfirm;
    public static int autoEnrollBannerSubtitle = R.string.autoEnrollBannerSubtitle;
    public static int autoEnrollBannerThirdTitle = R.string.autoEnrollBannerThirdTitle;
    public static int coreqBannerSubtitle = R.string.coreqBannerSubtitle;
    public static int relatedCountConflict = R.string.relatedCountConflict;
    public static int waitlistConfirmSuffix = R.string.waitlistConfirmSuffix;
    public static int classesTitle = R.string.classesTitle;
    public static int termPrompt = R.string.termPrompt;
    public static int enrollment_class_drop_page_title = R.string.enrollment_class_drop_page_title;
    public static int enrollment_home_page_spinner_banner = R.string.enrollment_home_page_spinner_banner;
    public static int enrollment_search_page_title = R.string.enrollment_search_page_title;
    public static int advisor_scheduler_page_title_string = R.string.advisor_scheduler_page_title_string;
    public static int enrollment_cart_page_title = R.string.enrollment_cart_page_title;
    public static int class_drop_string = R.string.class_drop_string;
    public static int class_swap_string = R.string.class_swap_string;
    public static int enrollment_class_swap_page_title = R.string.enrollment_class_swap_page_title;
    public static int loading_string = R.string.loading_string;
    public static int loading_msg = R.string.loading_msg;
    public static int enrollment_no_terms_string = R.string.enrollment_no_terms_string;
    public static int enrollment_no_current_enrollments = R.string.enrollment_no_current_enrollments;
    public static int enrollment_appointment_message = R.string.enrollment_appointment_message;
    public static int enrollment_no_terms = R.string.enrollment_no_terms;
    /**
     * The digits in string_2131821096_enrollment_planner are part of the name only. The value is
     * whatever R.string.string_2131821096_enrollment_planner holds, which may or may not equal the
     * literal in resourceId2131821096.
     */
    public static int string_2131821096_enrollment_planner = R.string.string_2131821096_enrollment_planner;
    /**
     * The same applies here: the value is read from R.string, not from resourceId2131821413, even
     * though the name repeats those digits.
     */
    public static int string_2131821413_institutionspinner_select_institution = R.string.string_2131821413_institutionspinner_select_institution;
    /**
     * string_2131821897_spinner and resourceId2131821897 are set independently. Reassigning one
     * leaves the other unchanged.
     */
    public static int string_2131821897_spinner = R.string.string_2131821897_spinner;
    /**
     * This field copies R.string.string_2131821093_classlist_no_search_results. The literal field
     * with the same digits has no part in setting its value.
     */
    public static int string_2131821093_classlist_no_search_results = R.string.string_2131821093_classlist_no_search_results;
    /**
     * string_2131820797_catalog holds R.string's value, not the literal 2131820797. Code that
     * needs that literal must read resourceId2131820797 instead.
     */
    public static int string_2131820797_catalog = R.string.string_2131820797_catalog;
    public static int enrollment_search_results_title = R.string.enrollment_search_results_title;
    public static int enrollment_search_subPage_title = R.string.enrollment_search_subPage_title;
    public static int admin_enrollment_search_title = R.string.admin_enrollment_search_title;
    public static int enrollment_search_subPage_all_option = R.string.enrollment_search_subPage_all_option;
    public static int enrollment_search_subPage_several_option = R.string.enrollment_search_subPage_several_option;
    public static int buttonTitle_search = R.string.buttonTitle_search;
    public static int search_results_all_caps = R.string.search_results_all_caps;
    public static int image_default_title = R.string.image_default_title;
    public static int image_currently_uploading = R.string.image_currently_uploading;
    public static int screen_reader_fab_menu_open = R.string.screen_reader_fab_menu_open;
    public static int screen_reader_fab_menu_close = R.string.screen_reader_fab_menu_close;
    public static int termGradeGradingModeFormat = R.string.termGradeGradingModeFormat;
    public static int customColor = R.string.customColor;
    public static int syncing_ellipsis = R.string.syncing_ellipsis;
    public static int posted_just_now = R.string.posted_just_now;
    public static int thread_text = R.string.thread_text;
    public static int attendanceDurationFormat = R.string.attendanceDurationFormat;
    public static int poi_hours_hide_week = R.string.poi_hours_hide_week;
    public static int poi_hours_show_week = R.string.poi_hours_show_week;
    public static int poi_hours = R.string.poi_hours;
    public static int poi_status_closed = R.string.poi_status_closed;
    public static int poi_overnight_end_time = R.string.poi_overnight_end_time;
    public static int poi_status_open = R.string.poi_status_open;
    public static int poi_status_open_soon = R.string.poi_status_open_soon;
    public static int tomorrow = R.string.tomorrow;
    public static int selectedDescription = R.string.selectedDescription;
    public static int autoResponseAccessibilityLabel = R.string.autoResponseAccessibilityLabel;
    public static int removeAutoResponseMessage = R.string.removeAutoResponseMessage;
    public static int removeAutoResponseConfirm = R.string.removeAutoResponseConfirm;
    public static int removeAutoResponseCancel = R.string.removeAutoResponseCancel;
    public static int removeAutoResponseProgress = R.string.removeAutoResponseProgress;
    public static int members = R.string.members;
    public static int channel_details_members_view_all = R.string.channel_details_members_view_all;
    public static int leave_channel = R.string.leave_channel;
    public static int join_channel = R.string.join_channel;
    public static int channel_request_approval_hint = R.string.channel_request_approval_hint;
    public static int request_to_join = R.string.request_to_join;
    public static int accept = R.string.accept;
    public static int decline = R.string.decline;
    public static int channel_request_pending_hint = R.string.channel_request_pending_hint;
    public static int cancel_request = R.string.cancel_request;
    public static int channel_invitation_hint = R.string.channel_invitation_hint;
    public static int cancel_join_request_title = R.string.cancel_join_request_title;
    public static int cancel_join_request_message = R.string.cancel_join_request_message;
    public static int cancel_join_request_negative = R.string.cancel_join_request_negative;
    public static int leave_channel_confirm_message = R.string.leave_channel_confirm_message;
    public static int leave = R.string.leave;
    public static int decline_invitation_confirm_message = R.string.decline_invitation_confirm_message;
    public static int digital_id_last_updated = R.string.digital_id_last_updated;
    public static int digital_id_refresh_info = R.string.digital_id_refresh_info;
    public static int uib_call = R.string.uib_call;
    public static int uib_call_emergency_contact_text = R.string.uib_call_emergency_contact_text;
    public static int uib_enrollment_class_location = R.string.uib_enrollment_class_location;
    /**
     * The seven uib_enrollment_class_ day fields run from Monday to Sunday in declaration order.
     * This class sets no numeric relation between them and does not index them as an array.
     */
    public static int uib_enrollment_class_monday = R.string.uib_enrollment_class_monday;
    public static int uib_enrollment_class_tuesday = R.string.uib_enrollment_class_tuesday;
    public static int uib_enrollment_class_wednesday = R.string.uib_enrollment_class_wednesday;
    public static int uib_enrollment_class_thursday = R.string.uib_enrollment_class_thursday;
    public static int uib_enrollment_class_friday = R.string.uib_enrollment_class_friday;
    public static int uib_enrollment_class_saturday = R.string.uib_enrollment_class_saturday;
    public static int uib_enrollment_class_sunday = R.string.uib_enrollment_class_sunday;
    public static int roomLabel = R.string.roomLabel;
    public static int common_done = R.string.common_done;
    public static int common_next = R.string.common_next;
    public static int onboarding_form_block_date_selection_default_button_label = R.string.onboarding_form_block_date_selection_default_button_label;
    public static int common_delete = R.string.common_delete;
    public static int onboarding_form_block_take_photo_take_photo = R.string.onboarding_form_block_take_photo_take_photo;
    public static int onboarding_form_block_take_photo_change_photo = R.string.onboarding_form_block_take_photo_change_photo;
    public static int form_block_invalid_value_title = R.string.form_block_invalid_value_title;
    public static int form_block_invalid_number = R.string.form_block_invalid_number;
    public static int form_block_invalid_integer = R.string.form_block_invalid_integer;
    public static int linkPreviewDefaultTitle = R.string.linkPreviewDefaultTitle;
    public static int default_image_description = R.string.default_image_description;
    public static int image = R.string.image;
    public static int state_selected = R.string.state_selected;
    public static int state_not_selected = R.string.state_not_selected;
    public static int time_now = R.string.time_now;
    public static int time_today_at = R.string.time_today_at;
    public static int time_starting = R.string.time_starting;
    public static int addFavorite = R.string.addFavorite;
    public static int getStarted = R.string.getStarted;
    public static int campusNewsDisabled = R.string.campusNewsDisabled;
    public static int campusNewsSetting = R.string.campusNewsSetting;
    public static int tabContentDescription = R.string.tabContentDescription;
    public static int friendRequestReceivedText = R.string.friendRequestReceivedText;
    public static int appWelcomeText = R.string.appWelcomeText;
    public static int general_format_date_time = R.string.general_format_date_time;
    public static int general_all_day = R.string.general_all_day;
    public static int event_recurring_label_start_to_end = R.string.event_recurring_label_start_to_end;
    public static int home_msg_field_time_format_yesterday = R.string.home_msg_field_time_format_yesterday;
    public static int home_msg_field_time_format_today = R.string.home_msg_field_time_format_today;
    /**
     * home_msg_field_time_format_tommorow and course_assignment_field_time_format_tomorow are
     * spelled differently, and each must match its R.string field exactly. Changing one spelling
     * without changing R.string to match stops the line from compiling.
     */
    public static int home_msg_field_time_format_tommorow = R.string.home_msg_field_time_format_tommorow;
    public static int course_assignment_field_time_format_yesterday = R.string.course_assignment_field_time_format_yesterday;
    public static int course_assignment_field_time_format_today = R.string.course_assignment_field_time_format_today;
    public static int course_assignment_field_time_format_tomorow = R.string.course_assignment_field_time_format_tomorow;
    /**
     * The resource_*_short day fields are seven separate values. Any day-to-field lookup needs
     * code outside this class, because nothing here relates them to a day number.
     */
    public static int resource_monday_short = R.string.resource_monday_short;
    public static int resource_tuesday_short = R.string.resource_tuesday_short;
    public static int resource_wednesday_short = R.string.resource_wednesday_short;
    public static int resource_thursday_short = R.string.resource_thursday_short;
    public static int resource_friday_short = R.string.resource_friday_short;
    public static int resource_saturday_short = R.string.resource_saturday_short;
    public static int resource_sunday_short = R.string.resource_sunday_short;
    public static int clear_content = R.string.clear_content;
    public static int edit_content = R.string.edit_content;
    public static int edit_post = R.string.edit_post;
    public static int edit_comment = R.string.edit_comment;
    public static int new_post = R.string.new_post;
    public static int error_forbidden = R.string.error_forbidden;
    public static int request_failed_title = R.string.request_failed_title;
    public static int request_failed_message = R.string.request_failed_message;
    public static int error_empty_message = R.string.error_empty_message;
    public static int error_message_too_long = R.string.error_message_too_long;
    public static int error_upload_in_progress = R.string.error_upload_in_progress;
    public static int progress_message = R.string.progress_message;
    public static int progress_title = R.string.progress_title;
    /**
     * welcome_title is the last field assigned during class initialization. Once it is set, every
     * field in both groups holds its starting value, and all later changes come only from explicit
     * assignments elsewhere.
     */
    public static int welcome_title = R.string.welcome_title;
}

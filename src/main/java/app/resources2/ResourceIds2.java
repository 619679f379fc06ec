package app.resources2;

// Generated Android resource identifiers, each field named after its value.
public abstract class ResourceIds2 {
  /**
   * Every field in this class is a public static int without final, so none is a compile-time
   * constant. The compiler does not copy the values into calling code; each use reads the field
   * when it runs. Any assignment anywhere in the program therefore changes what every later reader
   * sees, until the class is loaded again. The class is abstract only so it cannot be instantiated
   * directly, and every member is static and reached through the class name. Being abstract does
   * not stop a subclass from being declared.
   */
  public static int resourceId2131820607 = 2131820607;

  public static int resourceId2131820693 = 2131820693;

  public static int resourceId2131820803 = 2131820803;

  public static int resourceId2131820933 = 2131820933;

  public static int resourceId2131821011 = 2131821011;

  public static int resourceId2131821112 = 2131821112;

  public static int resourceId2131821196 = 2131821196;

  public static int resourceId2131821322 = 2131821322;

  public static int resourceId2131821496 = 2131821496;

  public static int resourceId2131821584 = 2131821584;

  public static int resourceId2131821683 = 2131821683;

  public static int resourceId2131821810 = 2131821810;

  public static int resourceId2131821892 = 2131821892;

  public static int resourceId2131821996 = 2131821996;

  /**
   * The values are not declared in ascending order. This field holds 2131822117 and the next one
   * holds 2131820608, which is lower by 1509. A lookup by value must scan every field or sort them
   * first; a binary search over declaration order would miss entries.
   */
  public static int resourceId2131822117 = 2131822117;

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
   * This field holds the smallest value in the class, 2131820571, even though it is declared well
   * past the middle of the list. Any range check that takes its lower bound from the first
   * declared field, 2131820607, would wrongly exclude this one and the others declared near it.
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
   * This field holds the largest value in the class, 2131822176. Every value is positive and below
   * Integer.MAX_VALUE, 2147483647, with a margin of 15661471. Signed and unsigned comparisons
   * therefore give the same order. Adding an offset larger than that margin to this value would
   * overflow to a negative int.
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
   * The class declares 784 fields, with values from 2131820571 to 2131822176 inclusive. That range
   * covers 1606 possible values, so 822 values inside it belong to no field here. Code that walks
   * the range expecting every value to match a field will meet those gaps.
   */
  public static int resourceId2131822116 = 2131822116;
}

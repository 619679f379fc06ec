/*
 * Holds fifteen view resource ids as mutable static ints, listed in ascending numeric order. The
 * field names give only their position, so the view each one belongs to has to be found where the
 * field is used.
 */
package app.resources;

public abstract class IdResources {

    public static int idFirst       = 2131296829;
    public static int idSecond      = 2131296852;
    public static int idThird       = 2131296853;
    public static int idFourth      = 2131296986;
    public static int idFifth       = 2131297004;
    public static int idSixth       = 2131297090;
    public static int idSeventh     = 2131297138;
    public static int idEighth      = 2131297245;
    public static int idNinth       = 2131297265;
    public static int idTenth       = 2131297275;
    public static int idEleventh    = 2131297285;
    public static int idTwelfth     = 2131297747;
    public static int idThirteenth  = 2131297892;
    public static int idFourteenth  = 2131297916;
    public static int idFifteenth   = 2131297917;
}

/*
 * Holds four drawable resource ids as mutable static ints, looked up by field name elsewhere.
 */
package app.resources;

public abstract class DrawableResources {

    public static int drawableIdA           = 2131231006;
    public static int drawableIdB           = 2131231007;
    public static int drawableIdC           = 2131231009;
    public static int drawableIdD           = 2131231010;
}

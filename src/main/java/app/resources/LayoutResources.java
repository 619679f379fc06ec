/*
 * Holds four layout resource ids as mutable static ints.
 */
package app.resources;

public abstract class LayoutResources {

    public static int layoutIdA = 2131492892;
    public static int layoutIdB = 2131492893;
    public static int layoutIdC = 2131492894;
    public static int layoutIdD = 2131492895;
}

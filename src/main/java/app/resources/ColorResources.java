/*
 * Holds the primary and accent color resource ids as mutable static ints.
 */
package app.resources;

public abstract class ColorResources {

    public static int colorPrimaryId = 2131165268;
    public static int colorAccentId  = 2131165269;
}

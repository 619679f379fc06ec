/*
 * Holds a single boolean resource id as a mutable static int.
 */
package app.resources;

public abstract class BoolResources {
    public static int switchId = 2131099684;
}

/*
 * Holds a single raw resource id as a mutable static int.
 */
package app.resources;

public abstract class RawResources {
    public static int rawId = 2131820732;
}

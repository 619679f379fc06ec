/*
 * Holds a single menu resource id as a mutable static int.
 */
package app.resources;

public abstract class MenuResources {
    public static int menuId = 2131755008;
}

/*
 * Holds two arrays of attribute ids, each with index constants into it. Each index must equal the
 * position of its attribute in the array, so inserting or reordering array entries shifts every
 * later index. The second array has eleven entries, matching the indices 0 through 10.
 */
package app.resources;

public abstract class StyleableResources {

    public static int[] styleableAttrsFirst  = {2130968804, 2130969049};
    public static int[] styleableAttrsSecond = {2130968632, 2130968951, 2130968953, 2130969061, 2130969519, 2130969522, 2130969525,
            2130969526, 2130969527, 2130969758, 2130969763};

    // Indices into styleableAttrsFirst.
    public static int attrIndexB = 0;
    public static int attrIndexC = 1;

    // Indices into styleableAttrsSecond.
    public static int attrIndexE = 0;
    public static int attrIndexF = 1;
    public static int attrIndexG = 2;
    public static int attrIndexH = 3;
    public static int attrIndexI = 4;
    public static int attrIndexJ = 5;
    public static int attrIndexK = 6;
    public static int attrIndexL = 7;
    public static int attrIndexM = 8;
    public static int attrIndexN = 9;
    public static int attrIndexO = 10;
}

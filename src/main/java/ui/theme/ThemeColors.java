/*
 * A shared palette of five packed color values held in a public static array.
 */
package ui.theme;

public abstract class ThemeColors {

    public static final int[] COLORS = {
            0xFF40D9A6,
            0xFF407DD9,
            0xFFF53663,
            0xFF9A40D9,
            0xFFB39408
    };

}

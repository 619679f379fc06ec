package app.theme;

import android.content.Context;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.R;

/**
 * The app's two theme colors: the main (branding) color that fills bars, headers and the calendar
 * default, and the accent color for links, highlights and actions. Both start from the color
 * resources and are replaced by the school's branding once it is applied. The pull-to-refresh
 * palette (COLORS) comes from the parent class.
 */
public abstract class ThemeColors extends ui.theme.ThemeColors {

    private static Integer mainColor = null;
    private static Integer accentColor = null;

    /**
     * Replaces both theme colors; every later lookup returns them.
     */
    public static void applyColors(Context context, int main, int accent) {
        mainColor = main;
        accentColor = accent;
    }

    public static int getMainColor(Context context) {
        return mainColor != null ? mainColor : UiUtils.getColor(context, R.color.themeMain);
    }

    public static int getAccentColor(Context context) {
        return accentColor != null ? accentColor : UiUtils.getColor(context, ColorIds.ACCENT);
    }

    public static int getThemeColor(Context context) {
        return getMainColor(context);
    }

    public static int getPrimaryColor(Context context) {
        return getMainColor(context);
    }

    public static int getBrandingColor(Context context) {
        return getMainColor(context);
    }

    public static int getSchoolColor(Context context) {
        return getMainColor(context);
    }

    public static int getDefaultColor(Context context) {
        return getMainColor(context);
    }

    public static int getTitleBarColor(Context context) {
        return getMainColor(context);
    }

    public static int getHeaderBackgroundColor(Context context) {
        return getMainColor(context);
    }

    public static int getNavigationBarColor(Context context) {
        return getMainColor(context);
    }

    public static int getLinkColor(Context context) {
        return getAccentColor(context);
    }

    public static int getHighlightColor(Context context) {
        return getAccentColor(context);
    }

    public static int getButtonColor(Context context) {
        return getAccentColor(context);
    }

    public static int getActionTextColor(Context context) {
        return getAccentColor(context);
    }
}

/*
 * Supplies colors from the app's color palette array resource and pushes a branding color into the
 * theme, preferring the school's color over the client's.
 */
package app.resources2;

import android.content.Context;
import android.graphics.Color;

import app.format.UiUtils;
import app.theme.ThemeColors;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;

public abstract class ColorUtils {
    
    private static int[] getColorArray(Context context) {
        return context.getResources().getIntArray(ArrayIds.colorPalette);
    }
    
    public static int getColorAt(Context context, int index) {
        int[] colors = getColorArray(context);
        if (colors.length < 1) return Color.BLACK;
        // The index wraps around the palette with a modulo, so with 5 colors an index of 7 picks
        // colors[2].
        return colors[index % colors.length];
    }
    
    public static void applyBrandingColor(Context context, Client client, School school, boolean canRGB) {
        if (client == null && school == null) return;
        
        // The school's own branding_color is used whenever a school is given, and the client is
        // consulted only when the school is null. An unparseable or missing value falls back to
        // white before being applied as both theme colors.
        int brandingColor = UiUtils.parseColorOr((school == null ? Client.getBrandingColor(client, canRGB) : school.branding_color), Color.WHITE);
        ThemeColors.applyColors(context, brandingColor, brandingColor);
    }
    
}

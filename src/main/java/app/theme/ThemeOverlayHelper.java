/*
 * Wraps a view's context in the theme overlay named by its style, then applies any theme given in
 * the view's own attributes on top of it. The overlay id comes from the attribute set, the default
 * style attribute and the default style; the extra theme is read from android:theme first and then
 * from the library's theme attribute.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public abstract class ThemeOverlayHelper {
    private static final int[] themeAttrs = new int[] { android.R.attr.theme, R.attr.theme };
    private static final int[] wrapAttrs = new int[] { R.attr.materialThemeOverlay };

    private static int readThemeOverlayId (Context context, AttributeSet set) {
        TypedArray ta = context.obtainStyledAttributes(set, themeAttrs);
        // Indexes 0 and 1 follow the order of themeAttrs, and 0 means the attribute is not set.
        int overlayId = ta.getResourceId(0, 0);
        int fallbackId = ta.getResourceId(1, 0);
        ta.recycle();

        return (overlayId != 0 ? overlayId : fallbackId);
    }

    private static int readThemeWrapperId (Context context, AttributeSet set, int defaultStyleAttrId, int defaultStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(set, wrapAttrs, defaultStyleAttrId, defaultStyleRes);
        int wrapperId = ta.getResourceId(0, 0);
        ta.recycle();

        return wrapperId;
    }

    public static Context wrapWithThemeOverlay (Context context, AttributeSet set, int defaultStyleAttrId, int defaultStyleRes) {
        int wrapperId = readThemeWrapperId(context, set, defaultStyleAttrId, defaultStyleRes);
        // No wrapping happens when the context already carries this theme resource, so repeated
        // calls don't stack the same overlay.
        boolean isAlreadyInThisTheme = context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == wrapperId;

        if (wrapperId == 0 || isAlreadyInThisTheme) {
            return context;
        }

        Context wrappedContext = new ContextThemeWrapper(context, wrapperId);
        // The overlay attributes are read from the original context
        int overlayId = readThemeOverlayId(context, set);

        if (overlayId != 0) {
            // Passing true lets the view's theme override values that the overlay already set.
            wrappedContext.getTheme().applyStyle(overlayId, true);
        }

        return wrappedContext;
    }
}

/*
 * Holds four padding values in dp and applies them to a view as whole pixels.
 */
package ui.theme;

import android.view.View;

import app.format.UiUtils;

/**
 * Holds padding information for views
 */
public class ViewPadding {

    /**
     * Values are in dp and are converted only when applied.
     */
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public ViewPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        this.paddingLeft = paddingLeft;
        this.paddingTop = paddingTop;
        this.paddingRight = paddingRight;
        this.paddingBottom = paddingBottom;
    }

    /**
     * A null padding object is a no-op, so callers can pass an optional padding without checking
     * it.
     */
    public static void applyPadding(ViewPadding padding, View view) {
        if (padding == null) {
            return;
        }
        padding.applyToView(view);
    }

    public void applyToView(View view) {
        if (view == null) {
            return;
        }
        // Each side is converted from dp to pixels for the view's context and rounded to the
        // nearest pixel. A null view is ignored.
        view.setPadding(Math.round(UiUtils.dpToPx(view.getContext(), paddingLeft)),
                Math.round(UiUtils.dpToPx(view.getContext(), paddingTop)),
                Math.round(UiUtils.dpToPx(view.getContext(), paddingRight)),
                Math.round(UiUtils.dpToPx(view.getContext(), paddingBottom)));
    }
}

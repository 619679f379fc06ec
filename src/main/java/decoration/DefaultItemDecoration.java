/*
 * Draws a divider under list rows and reserves the space for it. getItemOffsets adds dividerHeight
 * below each row whose divider is non-null, and onDraw paints that same divider into the space.
 * Both go through getDivider, so a SectionedAdapter's choice governs both the spacing and the
 * drawing. The default drawable and its height are created lazily on first use, from the list's
 * context.
 */
package decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SectionedAdapter;
import app.format.UiUtils;
import app.resources2.ColorIds;

/**
 * A 1 dp divider line under each row of a list. A SectionedAdapter picks each row's divider (or
 * none) through its DividerDrawableProvider; other adapters get the line under every row.
 */
public class DefaultItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int dividerHeight;

    private Drawable getDefaultDivider(RecyclerView parent) {
        if (divider == null) {
            divider = new ColorDrawable(UiUtils.getColor(parent.getContext(), ColorIds.listDivider));
            // The int cast rounds down, and max keeps at least one pixel: on a 0.75 density
            // screen, 1 dp is 0.75 px, the cast gives 0, and this gives 1.
            dividerHeight = Math.max(1, (int) UiUtils.dpToPx(parent.getContext(), 1));
        }
        return divider;
    }

    private Drawable getDivider(RecyclerView parent, View child) {
        // The default divider is created before the adapter is asked, so dividerHeight is set even
        // when a SectionedAdapter returns its own drawable, which is then drawn at that same
        // height.
        Drawable defaultDivider = getDefaultDivider(parent);
        RecyclerView.Adapter adapter = parent.getAdapter();
        if (adapter instanceof SectionedAdapter) {
            return ((SectionedAdapter) adapter).getDivider(parent, child, defaultDivider);
        }
        return defaultDivider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        outRect.set(0, 0, 0, getDivider(parent, view) == null ? 0 : dividerHeight);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            Drawable drawable = getDivider(parent, child);
            if (drawable == null) continue;

            // Adding translationY makes the divider follow its row while the row is animated.
            int top = child.getBottom() + (int) child.getTranslationY();
            drawable.setBounds(left, top, right, top + dividerHeight);
            drawable.draw(canvas);
        }
    }
}

/*
 * Chooses which divider drawable to draw for each child view of a RecyclerView. The child's
 * adapter position is mapped to its item view type, and the protected overload turns that type
 * into a drawable or null.
 */
package ui.recycler.decor;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SectionedAdapter;

public class DividerDrawableProvider {
    @Nullable
    public Drawable getDividerDrawable(@NonNull RecyclerView parent, @NonNull SectionedAdapter adapter, @NonNull View child, @NonNull Drawable originalDrawable) {
        // The RecyclerView supplies the position and the SectionedAdapter the view type, so the
        // overload decides by type rather than by position.
        int index = adapter.getItemViewType(parent.getChildAdapterPosition(child));
        return getDividerDrawable(parent, adapter, child, originalDrawable, index);
    }

    /**
     * A subclass can override this overload to choose drawables by view type; this version returns
     * originalDrawable for every type except -1 and -2.
     */
    protected Drawable getDividerDrawable(RecyclerView parent, SectionedAdapter adapter, View child, Drawable originalDrawable, int index) {
        // Item view types -1 and -2 are drawn without a divider
        if (index == -1 || index == -2) {
            return null;
        }

        return originalDrawable;
    }
}

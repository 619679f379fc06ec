/*
 * Recycler view holder whose item view is a FrameLayout that shows one arbitrary content view at a
 * time. setContent clears the frame, detaches the content from any earlier parent, since a view
 * that still has a parent cannot be added elsewhere, and adds it at full width and wrapped height.
 */
package holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ContainerHolder extends RecyclerView.ViewHolder {
    private final FrameLayout container;

    public ContainerHolder(FrameLayout itemView) {
        super(itemView);
        this.container = itemView;
    }

    public void setContent(View content) {
        // Earlier content is removed so the frame holds only one child.
        container.removeAllViews();

        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }

        container.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
    }
}

/*
 * Keeps an expanded flag and an expanded-component id for a widget view, and round-trips them
 * through a Bundle under fixed keys. Restoring an expanded state notifies a CoordinatorLayout
 * parent so that views depending on this one can update.
 */
package app.expandable;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

public final class ExpandableState {
    private boolean expanded = false;
    private int expandedComponentId = 0;
    private final View view;

    /**
     * The widget must itself be a View, or the cast throws ClassCastException.
     */
    public ExpandableState(ExpandableWidget expandableView) {
        this.view = (View) expandableView;
    }

    private void dispatchDependentChanges() {
        ViewParent parent = this.view.getParent();
        // Only a CoordinatorLayout parent tracks dependent views; any other parent, or no parent,
        // is left untouched.
        if (parent instanceof CoordinatorLayout) {
            ((CoordinatorLayout) parent).dispatchDependentViewsChanged(this.view);
        }
    }

    public int getExpandedComponentId() {
        return this.expandedComponentId;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void restoreState(Bundle bundle) {
        this.expanded = bundle.getBoolean("expanded", false);
        this.expandedComponentId = bundle.getInt("expandedComponentIdHint", 0);
        if (this.expanded) {
            dispatchDependentChanges();
        }
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("expanded", this.expanded);
        bundle.putInt("expandedComponentIdHint", this.expandedComponentId);
        return bundle;
    }

    public void setExpandedComponentId(int id) {
        this.expandedComponentId = id;
    }
}

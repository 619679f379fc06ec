/*
 * The ListView counterpart of the block adapters: a paging list adapter whose rows are
 * AbstractUIBParams items drawn as UI block views through UIBlocksContainer. View types come from
 * the registered block classes.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.listing.PagingListAdapter;

public abstract class UIBlockListViewAdapter extends PagingListAdapter {

    private final MainActivity mainActivity;
    private final Class[] blockClasses;

    public UIBlockListViewAdapter(final MainActivity activity, final PullToRefreshListViewContainer listViewContainer, final Class... blockClasses) {
        super(activity, listViewContainer);
        mainActivity = activity;

        this.blockClasses = blockClasses;
    }

    /**
     * Builds the view from the item at the given position and lets UIBlocksContainer reuse
     * convertView.
     */
    protected View getBlockView(final int position, final AbstractUIBParams uibParams, final ViewGroup parent, final View convertView) {
        final AbstractUIBParams params = (AbstractUIBParams) getItem(position);

        return UIBlocksContainer.getAsViewHolder(mainActivity, params, convertView).getInflatedView();
    }

    @Override
    protected View createItemView(final int position, final Object listItem, final ViewGroup parent, final View convertView) {
        return getBlockView(position, (AbstractUIBParams) listItem, parent, convertView);
    }

    @Override
    public final int getItemViewType(final int position) {
        // Type 0 is for null items or unregistered classes; otherwise the type is the index of the
        // exact class plus one. With blocks [A, B], an A item is type 1.
        final AbstractUIBParams params = (AbstractUIBParams) getItem(position);
        if (params == null) {
            return 0;
        } else {
            for (int i = 0; i < blockClasses.length; i++) {
                if (blockClasses[i] == params.getClass()) {
                    return i + 1;
                }
            }
            return 0;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Counts type 0 alongside one type per block class.
        return blockClasses.length + 1;
    }

}

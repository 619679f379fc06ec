/*
 * An array adapter that draws each item, an AbstractUIBParams, as a UI block view and recycles
 * convertView through UIBlocksContainer. View types come from the registered block classes, so the
 * list only reuses a view for items of the same params class.
 */
package com.jalladex.view.uicomponents;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.listing.StyledArrayAdapter;

public class UIBlockArrayAdapter extends StyledArrayAdapter {

    private final MainActivity activity;
    private final Class[] blockClasses;

    public UIBlockArrayAdapter(final MainActivity activity, final Class... blockClasses) {
        super(activity, android.R.layout.simple_list_item_1);

        this.activity = activity;
        this.blockClasses = blockClasses;
    }

    @Override
    public View createView(int position, View convertView, ViewGroup parent) {
        final AbstractUIBParams uibParams = (AbstractUIBParams) getItem(position);

        return UIBlocksContainer.getAsViewHolder(activity, uibParams, convertView).getInflatedView();
    }

    @Override
    public final int getItemViewType(final int position) {
        // Type 0 covers null items and unregistered classes. Otherwise the type is the index of
        // the exact class plus one. Example: with blocks [A, B], a B item is type 2 and a subclass
        // of B is type 0. A non-null item that is not AbstractUIBParams throws ClassCastException.
        final Object listItem = getItem(position);
        final AbstractUIBParams params = listItem == null ? null : (AbstractUIBParams) listItem;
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
        // The extra one is type 0.
        return blockClasses.length + 1;
    }
}

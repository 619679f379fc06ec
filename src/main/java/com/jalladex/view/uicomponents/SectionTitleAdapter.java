/*
 * Makes section-title rows. createViewHolder builds a UIBListSectionTitle block wrapped in a
 * UIBlockViewHolder. bind gives that block fresh params whose title is the divider text passed
 * through the subclass's formatTitle.
 */
package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.adapter.list.ViewHolderFactory;

public abstract class SectionTitleAdapter extends ViewHolderFactory {

    private final MainActivity activity;

    protected SectionTitleAdapter(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void bind(final RecyclerView.ViewHolder holder, final String formattedDivider) {
        // Only holders made by createViewHolder fit these casts; any other holder throws
        // ClassCastException.
        final UIBlockViewHolder vHolder = (UIBlockViewHolder) holder;
        final UIBListSectionTitle blockView = (UIBListSectionTitle) vHolder.blockView;
        // New params are created on every bind rather than reused.
        blockView.setParams(new UIBListSectionTitle.Params(activity).setTitleText(formatTitle(formattedDivider)));
    }

    @Override
    public final RecyclerView.ViewHolder createViewHolder() {
        return new UIBlockViewHolder(UIBlocksContainer.createUIBlockFromParamsClass(activity, UIBListSectionTitle.Params.class));
    }

    protected abstract String formatTitle(final String formattedDivider);
}

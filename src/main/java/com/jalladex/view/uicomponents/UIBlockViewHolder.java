/*
 * A RecyclerView holder whose item view is the inflated view of a UI block. It keeps the block
 * itself so binders can set new params on it.
 */
package com.jalladex.view.uicomponents;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.view.uicomponents.uiblock.AbstractUIB;

final class UIBlockViewHolder extends RecyclerView.ViewHolder {

    final AbstractUIB blockView;

    UIBlockViewHolder(final AbstractUIB blockView) {
        super(blockView.getInflatedView());
        this.blockView = blockView;
    }
}

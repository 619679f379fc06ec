/*
 * Renders rich text by adding one UI block view per built params to a UIBlocksContainer found in
 * the inflated richTextUiBlocks layout. Each bind clears the container, then creates blocks
 * through a UIBlockRecycler using the activity from MainActivityController.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.widget.FrameLayout;

import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.uiblock.AbstractUIB;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBlockRecycler;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.content.MainActivityController;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

class UIBlocksRichTextRenderer extends RichTextRenderer {
    private final UIBlocksContainer container;
    private final UIBlockRecycler recycler = new UIBlockRecycler();

    UIBlocksRichTextRenderer(Context context, FrameLayout parent) {
        super(context, parent);
        // This lookup succeeds because the super constructor has already inflated the layout into
        // parent.
        container = parent.findViewById(ResourceIds.richTextUiBlocksContainer);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.richTextUiBlocks;
    }

    @Override
    protected void bindContent(ReadyRichText content) {
        // The container is cleared before the controller check, so with no controller the view
        // ends up empty rather than keeping old content.
        container.clearContent();
        MainActivityController mainActivityController = MainActivityController.getController(context);
        if (mainActivityController != null) {
            List<AbstractUIBParams> paramsList = buildParams(content);
            for (AbstractUIBParams uiBlockParams : paramsList) {
                // Each block is created and added in params order, so rows appear in the same
                // order buildParams produced them.
                AbstractUIB uiBlock = recycler.createUIBlock(mainActivityController.getActivity(), uiBlockParams);
                container.addUIBlockItem(mainActivityController.getActivity(), uiBlock);
            }
        }
    }
}

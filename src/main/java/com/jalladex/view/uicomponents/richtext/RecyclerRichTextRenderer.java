/*
 * Renders rich text rows as items of a RecyclerView whose layout the base class inflates. The
 * constructor looks up the inflated recycler, builds an adapter registered for the row params
 * types that buildParams can produce, and attaches it. bindContent clears the adapter's sections,
 * adds one item per built params and refreshes the list. When no MainActivityController is found
 * for the context, the adapter is null and binding does nothing.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCard;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCardsCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImage;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImagesCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowText;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowYoutubeVideo;

import app.content.MainActivityController;

import java.util.List;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

class RecyclerRichTextRenderer extends RichTextRenderer {
    private final BlockRecyclerAdapter adapter;

    RecyclerRichTextRenderer(Context context, FrameLayout parent) {
        super(context, parent);
        // This lookup works only because the super constructor has already inflated
        // richTextRecycler into parent.
        RecyclerView recyclerView = (RERecyclerView) parent.findViewById(ResourceIds.richTextRecyclerView);
        adapter = createAdapter(context);
        recyclerView.setAdapter(adapter);
    }

    private static BlockRecyclerAdapter createAdapter(Context context) {
        MainActivityController controller = MainActivityController.getController(context);
        if (controller == null) {
            return null;
        }
        // The six registered params classes cover every type createRowParams returns; the warning
        // and plain-text rows are text params too.
        BlockRecyclerAdapter adapter = new BlockRecyclerAdapter(controller.getActivity(),
                UIBRRTRowText.Params.class,
                UIBRRTRowImage.Params.class,
                UIBRRTRowImagesCarousel.Params.class,
                UIBRRTRowCard.Params.class,
                UIBRRTRowCardsCarousel.Params.class,
                UIBRRTRowYoutubeVideo.Params.class);

        adapter.setDataSetListener(null);
        return adapter;
    }

    private void bindAdapter(BlockRecyclerAdapter adapter, ReadyRichText content) {
        if (adapter == null) {
            return;
        }
        // Clearing first makes each bind replace earlier content instead of appending to it.
        adapter.clearSections();

        List<AbstractUIBParams> paramsList = buildParams(content);
        for (AbstractUIBParams uiBlockParams : paramsList) {
            adapter.addSectionItem(uiBlockParams);
        }

        // One full refresh runs after all items are added, not one per item.
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.richTextRecycler;
    }

    @Override
    protected void bindContent(ReadyRichText content) {
        bindAdapter(adapter, content);
    }
}

/*
 * Base of the rich text renderers: it inflates the subclass's layout into the host view and turns
 * ReadyRichText content into an ordered list of UI block params for subclasses to display.
 * buildParams chooses between a single plain-text row and the v2 row list, and createRowParams
 * maps each v2 row to the params type matching its content class. The link-click analytics extra
 * and the long-click listener are attached at build time only, so changing them affects only the
 * next bind.
 */
package com.jalladex.view.uicomponents.richtext;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowTextContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowYoutubeVideoContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTV2;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCard;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowCardsCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImage;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowImagesCarousel;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowText;
import com.jalladex.view.uicomponents.uiblock.UIBRRTRowYoutubeVideo;

import app.json.CommonUtils;

import app.format.UiUtils;

import java.util.ArrayList;
import java.util.List;

abstract class RichTextRenderer {
    protected final Context context;
    private Long linkClickAnalyticsExtraInt;
    private View.OnLongClickListener longClickListener;

    RichTextRenderer(Context context, FrameLayout parent) {
        this.context = context;
        // getLayoutId is called here before subclass fields are initialized, so implementations
        // must return a constant and not rely on their own state; attachToRoot true adds the
        // layout directly to parent.
        UiUtils.getLayoutInflater2(context).inflate(getLayoutId(), parent, true);
    }

    protected abstract int getLayoutId();

    protected abstract void bindContent(ReadyRichText content);

    /**
     * Null content gives an empty list, which leaves both renderers showing nothing after they
     * clear.
     */
    protected List<AbstractUIBParams> buildParams(ReadyRichText content) {
        List<AbstractUIBParams> paramsList = new ArrayList<>();
        if (content != null) {
            RRTV2 v2 = content.v2;
            if (v2 == null) {
                // Without v2, the whole content becomes one text row of plain_text; this row gets
                // the long-click listener but not the analytics extra.
                paramsList.add(new UIBRRTRowText.Params(context)
                        .setTextContent(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT, new RRTRowTextContent(content.plain_text)))
                        .setOnLongClickListener(longClickListener));
                return paramsList;
            }

            // When present, the warning prompt comes first as a text row with neither the listener
            // nor the analytics extra.
            if (!CommonUtils.isEmpty(v2.content_warning_prompt)) {
                paramsList.add(new UIBRRTRowText.Params(context)
                        .setTextContent(new RRTRow(RRTRow.RRTRowType.RRT_ROW_TYPE_TEXT,
                                new RRTRowTextContent(v2.content_warning_prompt))));
            }

            // Example: a prompt plus children [text, null, image] yields three params (prompt,
            // text and image), because the null child is skipped.
            for (RRTRow block : v2.children) {
                AbstractUIBParams blockParams = createRowParams(block);
                if (blockParams == null) {
                    continue;
                }
                paramsList.add(blockParams);
            }
        }
        return paramsList;
    }

    /**
     * Returns null for a null row or for content of any class not listed below, and buildParams
     * drops those rows.
     */
    protected AbstractUIBParams createRowParams(RRTRow block) {
        if (block == null) {
            return null;
        }

        AbstractUIBParams uiBlockParams = null;
        if (block.content instanceof RRTRowTextContent) {
            // Only text rows get both the analytics extra and the long-click listener; card and
            // card carousel rows get just the extra.
            uiBlockParams = new UIBRRTRowText.Params(context)
                    .setTextContent(block)
                    .setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt)
                    .setOnLongClickListener(longClickListener);

        } else if (block.content instanceof RRTRowImageContent) {
            // Image, image carousel and video rows get only their row data, with no listener or
            // analytics extra.
            uiBlockParams = new UIBRRTRowImage.Params(context)
                    .setImageRowData(block);

        } else if (block.content instanceof RRTRowImagesCarouselContent) {
            uiBlockParams = new UIBRRTRowImagesCarousel.Params(context)
                    .setImagesCarouselRowData(block);

        } else if (block.content instanceof RRTRowCardContent) {
            uiBlockParams = new UIBRRTRowCard.Params(context)
                    .setCardRow(block)
                    .setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt);

        } else if (block.content instanceof RRTRowCardsCarouselContent) {
            uiBlockParams = new UIBRRTRowCardsCarousel.Params(context)
                    .setCardsCarouselRowData(block)
                    .setLinkClickAnalyticsExtraInt(linkClickAnalyticsExtraInt);

        } else if (block.content instanceof RRTRowYoutubeVideoContent) {
            uiBlockParams = new UIBRRTRowYoutubeVideo.Params(context)
                    .setVideoRRTRow(block);
        }

        return uiBlockParams;
    }

    void setLinkClickAnalyticsExtraInt(Long linkClickAnalyticsExtraInt) {
        this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
    }

    void setLongClickListener(View.OnLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}

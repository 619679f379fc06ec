/*
 * Horizontal card that shows one campus link from rich-text row data (image, bold title,
 * description) and opens the link when tapped. Params starts with fixed styling: no image margins,
 * outline or rounding, a 70dip image, a 16sp bold title and a 14sp description. setCardRow or
 * setCardRowContent then fills the image, texts, gravity and margins from an RRTRowCardContent.
 * applyParams lets the base card render, then adds a link click handler unless Params already
 * carries a click listener.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;

import app.analytics.AnalyticsAction;
import app.resources2.DisplayUtils;
import app.format.FontUtils;
import app.format.ImageUtils;

public class UIBRRTRowCard extends AbstractUIBHorizontalCard<UIBRRTRowCard.Params> {

    public static class Params extends AbstractUIBHorizontalCard.Params<UIBRRTRowCard> {

        @Nullable
        private CampusLink campusLink;

        @Nullable
        private Long linkClickAnalyticsExtraInt;

        /**
         * These defaults are set before any row data is applied, so later setter calls override
         * them.
         */
        public Params(@NonNull Context context) {
            super(context);
            setImageMarginBottomDip(0);
            setImageMarginLeftDip(0);
            setImageMarginTopDip(0);
            setHasImageOutline(false);
            setTargetImageRoundingRadiusDip(0);
            setTargetImageDimensionDip(70);
            setTitleTextStyle(FontUtils.FontStyle.BOLD);
            setTitleTextSizeSP(16.0f);
            setDescriptionTextSizeSP(14.0f);
        }

        /**
         * A row whose content is missing or is not card content counts as having no content, which
         * resets the card.
         */
        public Params setCardRow(@Nullable RRTRow row) {
            RRTRowAbstractContent rowContent;
            RRTRowCardContent cardContent;
            if (row != null && (rowContent = row.content) != null && (rowContent instanceof RRTRowCardContent)) {
                cardContent = (RRTRowCardContent) rowContent;
            } else {
                cardContent = null;
            }
            return setCardRowContent(row, cardContent);
        }

        public Params setCardRowContent(@Nullable RRTRow row, @Nullable RRTRowCardContent content) {
            CampusLink campusLink;
            // Content without link_data also counts as empty, since every card field is taken from
            // the link.
            if (content != null && (campusLink = content.link_data) != null) {
                this.campusLink = campusLink;
                setCardGravity(DisplayUtils.getRowGravity(row));
                // A null row means zero margins; the carousel passes null here and then sets its
                // own margins.
                if (row == null) {
                    setCardLeftMarginDip(0);
                    setCardRightMarginDip(0);
                    setCardTopMarginDip(0);
                    setCardBottomMarginDip(0);
                } else {
                    // The row's padding values become the card's margins, in dip.
                    setCardLeftMarginDip(Integer.valueOf(row.padding_left));
                    setCardRightMarginDip(Integer.valueOf(row.padding_right));
                    setCardTopMarginDip(Integer.valueOf(row.padding_top));
                    setCardBottomMarginDip(Integer.valueOf(row.padding_bottom));
                }
                setImage(new ImageUtils.ImageResource(content.link_data.img_url));
                setTitle(content.link_data.name);
                setDescription(content.link_data.description);
                return this;
            }
            // Every field is reset here, so reusing a Params instance with empty data clears the
            // previous link, image and texts.
            this.campusLink = null;
            setCardGravity(17);
            setCardLeftMarginDip(0);
            setCardRightMarginDip(0);
            setCardTopMarginDip(0);
            setCardBottomMarginDip(0);
            setImage(null);
            setTitle("");
            setDescription("");
            return this;
        }

        public Params setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
            this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
            return this;
        }
    }

    public UIBRRTRowCard(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        super.applyParams(params);
        final CampusLink campusLink = params.campusLink;
        final Long linkClickAnalyticsExtraInt = params.linkClickAnalyticsExtraInt;
        // A listener already set on Params takes precedence, and with no link there is nothing to
        // open, so no handler is added.
        if (params.onClickListener == null && campusLink != null) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Click handling is shared with UIBRRTRowText; it reports RICH_TEXT_CARD_CLICK
                    // with the optional analytics extra.
                    UIBRRTRowText.handleCampusLinkClick(UIBRRTRowCard.this.context, campusLink, AnalyticsAction.RICH_TEXT_CARD_CLICK, linkClickAnalyticsExtraInt);
                }
            });
        }
    }
}

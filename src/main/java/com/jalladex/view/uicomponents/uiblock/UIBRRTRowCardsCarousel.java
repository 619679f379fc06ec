/*
 * Horizontal, pageable row of campus link cards built from a cards-carousel row. applyParams takes
 * the carousel content out of the row and passes it to applyParamsWithContent. That method clears
 * the pager, sizes the cards from the container's measured width, creates one UIBRRTRowCard per
 * entry and adds each card's view as a page with computed side margins. A ViewSizeWatcher set up
 * in initView calls applyParams again with the stored params once the container has a non-zero
 * size, so the cards are rebuilt using real widths. When the row data, the carousel content or the
 * controller is missing, the container is hidden.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.androidutils.view.uicomponents.pager.REHorizontalPagerScrollView;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowAbstractContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowCardsCarouselContent;

import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

public class UIBRRTRowCardsCarousel extends AbstractUIB<UIBRRTRowCardsCarousel.Params> {
    private static final int CARDS_HORIZONTAL_SPACING_DIP = 16;
    private REHorizontalPagerScrollView cardsContainer;
    /**
     * Two dip converted to pixels once in the constructor and passed to every padding sanitizing
     * call.
     */
    private final float cardShadowPaddingPixels;

    /**
     * One recycler, kept for the carousel's lifetime, creates the card block for each page.
     */
    @NonNull
    private final UIBlockRecycler uiBlockRecycler = new UIBlockRecycler();

    /**
     * Builder carrying the whole row, plus an optional analytics extra that is forwarded to the
     * link clicks of every card.
     */
    public static class Params extends AbstractUIBParams<UIBRRTRowCardsCarousel> {

        @Nullable
        private RRTRow cardsCarouselRowData;

        @Nullable
        private Long linkClickAnalyticsExtraInt;

        public Params(@NonNull Context context) {
            super(context);
        }

        public Params setCardsCarouselRowData(@Nullable RRTRow cardsCarouselRowData) {
            this.cardsCarouselRowData = cardsCarouselRowData;
            return this;
        }

        public Params setLinkClickAnalyticsExtraInt(@Nullable Long linkClickAnalyticsExtraInt) {
            this.linkClickAnalyticsExtraInt = linkClickAnalyticsExtraInt;
            return this;
        }
    }

    public UIBRRTRowCardsCarousel(@NonNull Context context) {
        super(context);
        this.cardShadowPaddingPixels = UiUtils.dpToPx(context, 2.0f);
    }

    private void applyParamsWithContent(@NonNull Params params, @Nullable RRTRow row, @Nullable RRTRowCardsCarouselContent content) {
        int leftMargin;
        // Removing the old pages first stops a re-apply from the size watcher from stacking
        // duplicate cards.
        this.cardsContainer.removeAllPages();
        MainActivityController controller = MainActivityController.getController(this.context);
        // Cards are created against the controller's activity, so a missing controller hides the
        // row just as missing data does.
        if (row != null && content != null && controller != null) {
            // maxCardWidth caps the card width and feeds sideOffset. With cardWidth 1800px and a 1500px cap, 150px is
            // added on each side of the cards.
            int maxCardWidth = Math.round(UiUtils.dpToPx(this.context, 500.0f));
            // Gap between neighbouring cards, in pixels.
            int spacing = Math.round(UiUtils.dpToPx(this.context, 16.0f));
            int leftPadding = sanitizePadding(UiUtils.dpToPx(this.context, row.padding_left));
            int rightPadding = sanitizePadding(UiUtils.dpToPx(this.context, row.padding_right));
            // Every card gets this width, capped at maxCardWidth: container width minus left padding and two spacings,
            // e.g. 1080 − 48 − 48 − 48 = 936px at 3x density. Measured width is 0 before the first
            // layout, and the size watcher reapplies once the size is known.
            int cardWidth = (this.cardsContainer.getMeasuredWidth() - leftPadding) - spacing - spacing;
            // centers cards narrower than the available width
            int sideOffset = Math.max(0, (cardWidth - maxCardWidth) / 2);
            // Margins with three cards, 48px paddings and spacing, and sideOffset 0: first card
            // left 48 right 48, middle card left 0 right 48, last card left 0 right 48. A single
            // card is both first and last, so it gets leftPadding + sideOffset and rightPadding +
            // sideOffset.
            int size = content.cards.size();
            for (int index = 0; index < size; index++) {
                RRTRowCardContent cardContent = content.cards.get(index);
                boolean isFirst = index == 0;
                boolean isLast = index == size - 1;
                // Each card gets a null row, so its own margins come out as zero, and they are set
                // to zero again explicitly; its width is the smaller of cardWidth and
                // maxCardWidth.
                UIBRRTRowCard cardBlock = this.uiBlockRecycler.createUIBlock(controller.getActivity(), new UIBRRTRowCard.Params(this.context).setCardRowContent(null, cardContent).setLinkClickAnalyticsExtraInt(params.linkClickAnalyticsExtraInt).setCardTopMarginDip(0).setCardLeftMarginDip(0).setCardBottomMarginDip(0).setCardRightMarginDip(0).setCardFixedWidthPixels(Math.min(cardWidth, maxCardWidth)));
                if (isFirst) {
                    leftMargin = leftPadding + sideOffset;
                } else {
                    leftMargin = 0;
                }
                int rightMargin = sideOffset + spacing;
                if (isLast) {
                    rightMargin = rightPadding + sideOffset;
                }
                this.cardsContainer.addPageAtEnd(cardBlock.getInflatedView(), leftMargin, rightMargin);
            }
            // The row's vertical padding goes on the container itself, while its horizontal
            // padding is applied through the margins of the first and last pages.
            this.cardsContainer.setPadding(0, sanitizePadding(UiUtils.dpToPx(this.context, row.padding_top)), 0, sanitizePadding(UiUtils.dpToPx(this.context, row.padding_bottom)));
            this.cardsContainer.setVisibility(View.VISIBLE);
            return;
        }
        this.cardsContainer.setVisibility(View.GONE);
    }

    private int sanitizePadding(float f) {
        return AbstractUIBHorizontalCard.sanitizePaddingForCards(f, this.cardShadowPaddingPixels);
    }

    @Override
    protected void applyParams(@NonNull Params params) {
        RRTRowAbstractContent rowContent;
        RRTRowCardsCarouselContent carouselContent;
        super.applyParams(params);
        RRTRow row = params.cardsCarouselRowData;
        // Only content of type RRTRowCardsCarouselContent is used; anything else is passed on as
        // null and hides the row.
        if (row != null && (rowContent = row.content) != null && (rowContent instanceof RRTRowCardsCarouselContent)) {
            carouselContent = (RRTRowCardsCarouselContent) rowContent;
        } else {
            carouselContent = null;
        }
        applyParamsWithContent(params, row, carouselContent);
    }

    @Override
    protected int getLayoutResId() {
        return LayoutIds.b_rrt_right_cards_carousel;
    }

    @Override
    protected void initView(View view) {
        REHorizontalPagerScrollView container = (REHorizontalPagerScrollView) view.findViewById(ResourceIds.b_rrt_horizontal_cards_container);
        this.cardsContainer = container;
        // re-lays out the cards once the container has a real size
        new ViewSizeWatcher(container) {
            @Override
            protected void viewSizeChanged(int width, int height) {
                // A size change with a zero dimension, or one that arrives before any params have
                // been applied, triggers no rebuild.
                if (width != 0 && height != 0) {
                    UIBRRTRowCardsCarousel carousel = UIBRRTRowCardsCarousel.this;
                    Params params = carousel.params;
                    if (params != null) {
                        carousel.applyParams(params);
                    }
                }
            }
        };
    }
}

/*
 * Lays out a horizontal card block whose container width follows the space available in an
 * ancestor view, with a fixed pixel ceiling. initView finds the container and click views. It then
 * recomputes the width whenever the inflated view changes size or is attached to a window.
 * applyParams sets the container's gravity, its padding (the requested margins minus the card
 * shadow) and its width from the current parent size. Params carries gravity, margins that are
 * converted from dip to pixels once when set, and an optional fixed width that can only narrow the
 * card.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import app.accessibility.AccessibilityHelper;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;

public abstract class AbstractUIBHorizontalCard<P extends AbstractUIBHorizontalCard.Params>
extends AbstractUIBImageRowItem<P> {
	
	public static final int CARD_DISPLAY_MAX_WIDTH_DIP = 500;
	/**
	 * Upper bound on the container width, converted once from CARD_DISPLAY_MAX_WIDTH_DIP with the
	 * constructor's context. For example, at density 3 it is round(500 × 3) = 1500 px.
	 */
	private final int cardContainerMaxWidthPixels;
	
	public static final int CARD_SHADOW_PADDING_DIP = 2;
	/**
	 * Shadow inset in pixels, kept as a float. sanitizePadding subtracts it from every side before
	 * applying padding.
	 */
	private final float cardShadowPaddingPixels;
	
	/**
	 * Both views are found in initView and stay null until then. getOnClickListenerTargetView and
	 * the width updates therefore assume initView has already run.
	 */
	private View cardContainer;
	private View cardClickView;
	
	public AbstractUIBHorizontalCard(@NonNull Context context) {
		super(context);
		
		cardShadowPaddingPixels = UiUtils.dpToPx(context, CARD_SHADOW_PADDING_DIP);
		cardContainerMaxWidthPixels = Math.round(UiUtils.dpToPx(context, CARD_DISPLAY_MAX_WIDTH_DIP));
	}
	
	/**
	 * Looks up the ancestor whose measured width limits the card, using UiUtils.findFirstParent on
	 * the inflated view. When it returns null, both width updates leave the layout params
	 * untouched.
	 */
	@Nullable
	private View getRelevantSizeParentView() { // card-corresponding view with a constrained/relevant available parent size
		return UiUtils.findFirstParent(getInflatedView(), false, HorizontalScrollView.class, View.class);
	}
	
	@Override
	protected final int getLayoutResId() {
		return LayoutIds.HORIZONTAL_CARD;
	}
	
	@Override
	protected int getThumbImageUIBVResId() {
		return ResourceIds.HORIZONTAL_CARD_THUMB_IMAGE;
	} 
	
	@Override
	protected int getBaseRowItemUIBVResId() {
		return ResourceIds.HORIZONTAL_CARD_BASE_ROW_ITEM;
	} 
	
	/**
	 * With accessibility enabled, the whole card container receives the click listener. Otherwise
	 * the dedicated click view inside the layout does.
	 */
	@Override
	@NonNull View getOnClickListenerTargetView() {
		if (AccessibilityHelper.isEnabled()) {
			return cardContainer;
		} else {
			return cardClickView;
		}
	}
	
	@Override
	protected void initView(View cardView) {
		// The superclass must run first so that the thumb image and row item views are bound
		// before this class adds its own lookups.
		super.initView(cardView);
		cardContainer = cardView.findViewById(ResourceIds.CARD_CONTAINER);
		cardClickView = cardView.findViewById(ResourceIds.CARD_CLICK_VIEW);
		// Recomputes the width each time the inflated view's size changes. A new parent
		// measurement changes the space the card may take.
		new ViewSizeWatcher(cardView) {
			@Override
			protected void viewSizeChanged(int oldWidth, int oldHeight) {
				updateCardContainerWidth();
			}
		};
		// Recomputes the width again on attach, because before attachment the ancestor used for
		// the size may not be found or measured yet. Detaching needs no work.
		cardView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(@NonNull View v) {
				updateCardContainerWidth();
			}
			@Override
			public void onViewDetachedFromWindow(@NonNull View v) {}
		});
	}

	@Override
	@CallSuper protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		// The container's layout params are cast to FrameLayout.LayoutParams to set gravity, so
		// the layout must place the container inside a FrameLayout. Any other parent type fails
		// here with a ClassCastException.
		ViewGroup.MarginLayoutParams cardContainerMarginLayoutParams = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
		((FrameLayout.LayoutParams) cardContainerMarginLayoutParams).gravity = params.cardGravity;
		
		// The params' margins become the container's padding, each reduced by the shadow inset.
		// For example, 16 dip at density 2 is 32 px, minus a 4 px shadow, gives 28 px of padding.
		cardContainer.setPadding(
				sanitizePadding(params.cardLeftMarginPixels),
				sanitizePadding(params.cardTopMarginPixels),
				sanitizePadding(params.cardRightMarginPixels),
				sanitizePadding(params.cardBottomMarginPixels));
		
		// The width is written into the same params object before setLayoutParams below.
		// setLayoutParams runs whether or not the width changed, because gravity may have changed
		// too.
		updateCardContainerWidth(cardContainerMarginLayoutParams, params);
		
		cardContainer.setLayoutParams(cardContainerMarginLayoutParams);
	}
	
	public abstract static class Params<B extends AbstractUIBHorizontalCard> extends AbstractUIBImageRowItem.Params<B> {
		
		private static final int DEFAULT_LEFT_MARGIN_DIP = 16;
		private static final int DEFAULT_RIGHT_MARGIN_DIP = 16;
		private static final int DEFAULT_TOP_MARGIN_DIP = 8;
		private static final int DEFAULT_BOTTOM_MARGIN_DIP = 8;
		
		/**
		 * Defaults to Gravity.CENTER, which centres the card inside its FrameLayout when it is
		 * narrower than the available space.
		 */
		int cardGravity = Gravity.CENTER;
		
		/**
		 * Margins are stored already in pixels, rounded when each setter runs. A later density
		 * change does not alter them.
		 */
		int cardTopMarginPixels;
		int cardLeftMarginPixels;
		int cardRightMarginPixels;
		int cardBottomMarginPixels;
		
		/**
		 * Null means no fixed width. A value can only make the card narrower than the available
		 * width and the maximum width, never wider.
		 */
		@Nullable Integer cardFixedWidthPixels;
		
		public Params(@NonNull Context context) {
			super(context);
			
			setCardLeftMarginDip(DEFAULT_LEFT_MARGIN_DIP);
			setCardRightMarginDip(DEFAULT_RIGHT_MARGIN_DIP);
			setCardTopMarginDip(DEFAULT_TOP_MARGIN_DIP);
			setCardBottomMarginDip(DEFAULT_BOTTOM_MARGIN_DIP);
		}
		
		public Params<B> setCardGravity(int cardGravity) {
			this.cardGravity = cardGravity;
			return this;
		}
		
		public Params<B> setCardTopMarginDip(@Nullable int cardTopMarginDip) {
			cardTopMarginPixels = Math.round(UiUtils.dpToPx(context, cardTopMarginDip));
			return this;
		}
		
		public Params<B> setCardLeftMarginDip(@Nullable int cardLeftMarginDip) {
			cardLeftMarginPixels = Math.round(UiUtils.dpToPx(context, cardLeftMarginDip));
			return this;
		}
		
		public Params<B> setCardRightMarginDip(@Nullable int cardRightMarginDip) {
			cardRightMarginPixels = Math.round(UiUtils.dpToPx(context, cardRightMarginDip));
			return this;
		}
		
		public Params<B> setCardBottomMarginDip(@Nullable int cardBottomMarginDip) {
			cardBottomMarginPixels = Math.round(UiUtils.dpToPx(context, cardBottomMarginDip));
			return this;
		}
		
		public Params<B> setCardFixedWidthPixels(@Nullable Integer cardFixedWidthPixels) {
			this.cardFixedWidthPixels = cardFixedWidthPixels;
			return this;
		}
		
	}
	
	/**
	 * Uses this instance's shadow inset. The static variant below lets other code apply the same
	 * rule with its own inset.
	 */
	private int sanitizePadding(float paddingPixels) {
		return sanitizePaddingForCards(paddingPixels, cardShadowPaddingPixels);
	}
	public static int sanitizePaddingForCards(float paddingPixels, float cardShadowPaddingPixels) {
		// A margin smaller than the shadow clamps to zero. For example, 2 px − 4 px = −2 px
		// becomes 0.
		return Math.max(0, Math.round(paddingPixels - cardShadowPaddingPixels)); // shadow (used as placeholder space) present on all sides of card
	}
	
	@UiThread
	private void updateCardContainerWidth() {
		// Reads the `params` last applied by the superclass. Before the first applyParams that
		// value is null, and nothing changes.
		FrameLayout.LayoutParams cardContainerMarginLayoutParams = (FrameLayout.LayoutParams) cardContainer.getLayoutParams();
		if (! updateCardContainerWidth(cardContainerMarginLayoutParams, params)) {
			return;
		}
		
		// Reached only when the width actually changed. This skips setLayoutParams, which requests
		// a new layout, when a size or attach event leaves the width the same.
		cardContainer.setLayoutParams(cardContainerMarginLayoutParams);
	}

	/**
	 * Returns true only when it wrote a new width into the given params. It returns false when
	 * there is no ancestor, no params, or the width is unchanged.
	 */
	private boolean updateCardContainerWidth(@NonNull ViewGroup.MarginLayoutParams cardContainerMarginLayoutParams, @Nullable P params) {
		View parentView = getRelevantSizeParentView();
		if (parentView == null || params == null) {
			return false;
		}
		
		// Available width is the ancestor's measured width minus its left and right padding and
		// the container's own left and right margins, capped at the maximum. For example, min(1080
		// − 0 − 0, 1500) = 1080.
		int cardWidth = Math.min(
				parentView.getMeasuredWidth() - parentView.getPaddingLeft() - parentView.getPaddingRight() -
				cardContainerMarginLayoutParams.leftMargin - cardContainerMarginLayoutParams.rightMargin,
				cardContainerMaxWidthPixels);
		Integer fixedWidth = params.cardFixedWidthPixels;
		if (fixedWidth != null) {
			// A fixed width is capped both by the maximum and by the available width. For example,
			// 600 against 1080 and 1500 gives min(min(600, 1500), 1080) = 600.
			cardWidth = Math.min(Math.min(fixedWidth, cardContainerMaxWidthPixels), cardWidth);
		}
		
		if (cardContainerMarginLayoutParams.width == cardWidth) {
			return false;
		}
		
		cardContainerMarginLayoutParams.width = cardWidth;
		
		return true;
	}
	
}

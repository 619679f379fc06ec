/*
 * Base for row blocks pairing a thumbnail image with a base row item, whose view ids are supplied
 * by subclasses. initView binds both child views. applyParams hands each child its nested params
 * and sets the image's layout gravity from Params. Params holds the two nested params objects plus
 * the image gravity, and most of its setters simply forward to one of the nested objects and
 * return this for chaining.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.analytics.AnalyticsActionParams;
import app.format.FontUtils;
import app.format.ImageUtils;

public abstract class AbstractUIBImageRowItem<P extends AbstractUIBImageRowItem.Params> extends AbstractUIB<P> {
	
	private UIBVThumbImage thumbImage;
	private UIBVBaseRowItem baseRowItem;

	AbstractUIBImageRowItem(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void initView(View imageRowItemView) {
		// Subclasses such as AbstractUIBHorizontalCard call this first from their own initView, so
		// these fields exist before they look up more views.
		thumbImage = imageRowItemView.findViewById(getThumbImageUIBVResId());
		baseRowItem = imageRowItemView.findViewById(getBaseRowItemUIBVResId());
	}
	
	@Override
	@CallSuper protected void applyParams(@NonNull P params) {
		super.applyParams(params);
		
		// The image's own params are applied before its layout gravity is changed below.
		thumbImage.setParams(params.thumbImageParams);

		// changes layout_gravity dynamically!
		ViewGroup.LayoutParams thumbImageParams = thumbImage.getLayoutParams();
	    // Gravity is set only when the image sits in a LinearLayout or FrameLayout. Any other
	    // parent type keeps whatever gravity its layout params already have.
	    if (thumbImageParams instanceof LinearLayout.LayoutParams) {
	        ((LinearLayout.LayoutParams) thumbImageParams).gravity = params.imageGravity;
	    }
	    else if (thumbImageParams instanceof FrameLayout.LayoutParams) {
	        ((FrameLayout.LayoutParams) thumbImageParams).gravity = params.imageGravity;
	    }
	    
		// Applied on every applyParams call, so changing a Params setter and re-applying updates
		// the row text.
		baseRowItem.setParams(params.baseRowItemParams);
	}
	
	protected abstract @IdRes int getThumbImageUIBVResId();
	protected abstract @IdRes int getBaseRowItemUIBVResId();
	
	public static class Params<B extends AbstractUIBImageRowItem> extends AbstractUIBParams<B> {
		
		@NonNull final UIBThumbImage.Params thumbImageParams;
		@NonNull final UIBBaseRowItem.Params baseRowItemParams;
		/**
		 * Defaults to centred. Applied in applyParams through the image's layout params, not
		 * through the thumbnail's own params.
		 */
		int imageGravity = Gravity.CENTER;
		
		public Params(@NonNull Context context) {
			super(context);
			
			// The outer block is white, and the nested row item is transparent so the white shows
			// through behind the text.
			setBackgroundColor(Color.WHITE);
			
			thumbImageParams = new UIBThumbImage.Params(context);
			baseRowItemParams = new UIBBaseRowItem.Params(context);
			baseRowItemParams.setBackgroundColor(Color.TRANSPARENT);
			// The row item gets no left margin and a 16 dip right margin. The text then starts
			// directly after the image and keeps space from the right edge.
			baseRowItemParams.setMarginLeftDip(0);
			baseRowItemParams.setMarginRightDip(16);
		} 
		
		/**
		 * Image-related setters write into the thumbnail params. Nothing changes on screen until
		 * applyParams runs again.
		 */
		public Params setImage(@Nullable ImageUtils.ImageResource image) {
			thumbImageParams.setImage(image);
			return this;
		}
		
		public Params setImageScaleType(@NonNull ImageView.ScaleType scaleType) {
			thumbImageParams.setImageScaleType(scaleType);
			return this;
		}
		
		public Params setImageGravity(int imageGravity) {
			this.imageGravity = imageGravity;
			return this;
		}
		
		public Params setHasCircularImage(boolean hasCircularImage) {
			thumbImageParams.setHasCircularImage(hasCircularImage);
			return this;
		}
		
		public Params setHasImageOutline(boolean hasImageOutline) {
			thumbImageParams.setHasImageOutline(hasImageOutline);
			return this;
		}
		
		public Params setImageMarginTopDip(@Nullable Integer imageMarginTopDip) {
			thumbImageParams.setImageMarginTopDip(imageMarginTopDip);
			return this;
		}
		
		public Params setImageMarginBottomDip(@Nullable Integer imageMarginBottomDip) {
			thumbImageParams.setImageMarginBottomDip(imageMarginBottomDip);
			return this;
		}
		
		public Params setImageMarginLeftDip(@Nullable Integer imageMarginLeftDip) {
			thumbImageParams.setImageMarginLeftDip(imageMarginLeftDip);
			return this;
		}
		
		public Params setImageMarginRightDip(@Nullable Integer imageMarginRightDip) {
			thumbImageParams.setImageMarginRightDip(imageMarginRightDip);
			return this;
		}
		
		public Params setTargetImageDimensionDip(@Nullable Integer targetImageDimensionDip) {
			thumbImageParams.setTargetImageDimensionDip(targetImageDimensionDip);
			return this;
		}
		
		public Params setTargetImageRoundingRadiusDip(@Nullable Integer targetImageRoundingRadiusDip) {
			thumbImageParams.setTargetImageRoundingRadiusDip(targetImageRoundingRadiusDip);
			return this;
		}
		
		/**
		 * Unlike the Dip variant above, this takes a Float and passes it to the thumbnail params
		 * unchanged.
		 */
		public Params setTargetImageRoundingRadius(@Nullable Float targetImageRoundingRadius) {
			thumbImageParams.setTargetImageRoundingRadius(targetImageRoundingRadius);
			return this;
		}
		
		/**
		 * Text-related setters from here on write into the row item params.
		 */
		public Params setTitle(@Nullable String title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
		
		public Params setTitle(@Nullable Integer title) {
			baseRowItemParams.setTitle(title);
			return this;
		}
		
		public Params setTitleTextSizeSP(@Nullable Float titleTextSizeSP) {
			baseRowItemParams.setTitleTextSizeSP(titleTextSizeSP);
			return this;
		}
		
		public Params setTitleTextStyle(@NonNull FontUtils.FontStyle titleTextStyle) {
			baseRowItemParams.setTitleTextStyle(titleTextStyle);
			return this;
		}
		
		public Params setTitleMaxLines(int titleMaxLines) {
			baseRowItemParams.setTitleMaxLines(titleMaxLines);
			return this;
		}
		
		public Params setDescription(@Nullable String description) {
			baseRowItemParams.setDescription(description);
			return this;
		}
		
		public Params setDescription(@Nullable Integer description) {
			baseRowItemParams.setDescription(description);
			return this;
		}
		
		public Params setDescriptionTextSizeSP(@Nullable Float descriptionTextSizeSP) {
			baseRowItemParams.setDescriptionTextSizeSP(descriptionTextSizeSP);
			return this;
		}
		
		public Params setDescriptionTextLinksClickable(boolean descriptionTextLinksClickable) {
			baseRowItemParams.setDescriptionTextLinksClickable(descriptionTextLinksClickable);
			return this;
		}
		/**
		 * The analytics params are stored in the row item params together with the link-clickable
		 * flag set above.
		 */
		public Params setDescriptionLinkClickActionParams(@Nullable AnalyticsActionParams descriptionLinkClickActionParams) {
			baseRowItemParams.setDescriptionLinkClickActionParams(descriptionLinkClickActionParams);
			return this;
		}
		
		public Params setDescriptionMaxLines(int descriptionMaxLines) {
			baseRowItemParams.setDescriptionMaxLines(descriptionMaxLines);
			return this;
		}
		
		/**
		 * Delegates to the row item params, which define what the faint style changes.
		 */
		public Params applyFaintTitleStyle() {					
			baseRowItemParams.applyFaintTitleStyle();
			return this;
		}
		
	}
	
}

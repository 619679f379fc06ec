/*
 * Shows one image inside a container that keeps a given display ratio, places it by gravity and
 * margins, and can open a second, larger image in a fullscreen page when tapped. Params gathers
 * the image pair, ratio, alignment, margins and description text; the margin setters turn dip into
 * pixels when they are called, so applyParams only copies stored values onto the views.
 * applyParams relies on the two view fields that initView looks up, so those lookups must have run
 * first. setImages fills both slots of the pair or neither, which lets applyParams treat the two
 * images alike.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.DisplayRatioFittedFrameLayout;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.view.page.generic.ImageFullScreenPage;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;
import tuple.SimplePair;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;

public class UIBRatioFittedImage extends AbstractUIB<UIBRatioFittedImage.Params> {
	
	/**
	 * Carries the display ratio, the content description and, through its own layout params, the
	 * image margins.
	 */
	private DisplayRatioFittedFrameLayout imageViewContainer;
	private WebImageView imageView;
	
	public UIBRatioFittedImage(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_ratio_fitted_image;
	}
	
	@Override
	protected void initView(View view) {
		imageViewContainer = view.findViewById(ResourceIds.uib_ratio_fitted_image_container);
		imageView = view.findViewById(ResourceIds.uib_ratio_fitted_image_view);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// the first image is shown in the view, the second one opens in fullscreen
		ImageUtils.ImageResource minResource = params.images == null ? null : params.images.getFirst();
		final ImageUtils.ImageResource fullSizeImage = params.images == null ? null : params.images.getSecond();
		
		imageViewContainer.setDisplayRatio(params.displayRatio);
		
		// A null or blank description falls back to the localized generic image string. The same
		// text is passed on as the fullscreen page's description, so both views announce the same
		// thing.
		final String accessibilityCD = CommonUtils.isBlank(params.accessibilityCD) ? 
				context.getString(ResourceIds2.image) : params.accessibilityCD;
		// The description is set on the container, not on the image view inside it.
		AccessibilityHelper.setContentDescriptionText(imageViewContainer, accessibilityCD);
		
		imageView.setImage(minResource);
		
		// Alignment changes the image view's gravity inside the container, while padding changes
		// the container's margins inside its own parent.
		applyImageAlignment(params);
		applyImagePadding(params);
		
		// opens the full size image unless the page set its own click listener
		if (params.onClickListener == null && fullSizeImage != null && !CommonUtils.isEmpty(fullSizeImage.url)) {
			setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback actionCB) {
					final MainActivityController controller = MainActivityController.getController(context);
					// With no controller, no page opens, but actionCB.execute still runs below, so
					// the click action completes either way.
					if (controller != null) {
						controller.getPageNavigator().openPage2(
								new ImageFullScreenPage(controller.getPageNavigator(), fullSizeImage.url, accessibilityCD));
					}
					actionCB.execute();
				}
			});
		}
	}
	
	/**
	 * Takes effect only when the image view's layout params are FrameLayout.LayoutParams, meaning
	 * its parent is a FrameLayout; otherwise it returns silently. Setting the params again makes
	 * the change apply.
	 */
	private void applyImageAlignment(@NonNull Params params) {
		final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
			return;
		}
		((FrameLayout.LayoutParams) layoutParams).gravity = params.imageAlignment;
		imageView.setLayoutParams(layoutParams);
	}
	
	/**
	 * The padding is applied as margins of the container in its parent, not as view padding, and
	 * the values are already in pixels. It is skipped silently unless the container's params are
	 * FrameLayout.LayoutParams.
	 */
	private void applyImagePadding(@NonNull Params params) {
		final ViewGroup.LayoutParams layoutParams = imageViewContainer.getLayoutParams();
		if (!(layoutParams instanceof FrameLayout.LayoutParams)) {
			return;
		}
		final FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) layoutParams;
		params2.leftMargin = params.paddingLeftPixels;
		params2.topMargin = params.paddingTopPixels;
		params2.rightMargin = params.paddingRightPixels;
		params2.bottomMargin = params.paddingBottomPixels;
		imageViewContainer.setLayoutParams(layoutParams);
	}
	
	public static class Params extends AbstractUIBParams<UIBRatioFittedImage> {
		
		// null means no image; the first one is shown in the view, the second one in fullscreen
		private @Nullable SimplePair<ImageUtils.ImageResource, ImageUtils.ImageResource> images;
		private @Nullable String accessibilityCD;
		
		/**
		 * Centered unless setImageAlignment supplies other Gravity flags.
		 */
		private int imageAlignment = Gravity.CENTER;
		/**
		 * The four margins are stored in pixels and default to zero.
		 */
		private int paddingLeftPixels;
		private int paddingTopPixels;
		private int paddingRightPixels;
		private int paddingBottomPixels;
		/**
		 * Passed to the container unchanged, null included.
		 */
		private @Nullable Double displayRatio;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setAccessibilityCD(@Nullable String accessibilityCD) {
			this.accessibilityCD = accessibilityCD;
			return this;
		}

		public Params setDisplayRatio(@Nullable Double displayRatio) {
			this.displayRatio = displayRatio;
			return this;
		}
		
		public Params setImageAlignment(int imageAlignment) {
			this.imageAlignment = imageAlignment;
			return this;
		}
		
		/**
		 * Each padding setter converts dip to pixels at call time with the Params' context and
		 * rounds to the nearest int, so a result of 2.5 px becomes 3.
		 */
		public Params setImagePaddingBottomDip(int paddingBottomDip) {
			this.paddingBottomPixels = Math.round(UiUtils.dpToPx(context, paddingBottomDip));
			return this;
		}

		public Params setImagePaddingLeftDip(int paddingLeftDip) {
			this.paddingLeftPixels = Math.round(UiUtils.dpToPx(context, paddingLeftDip));
			return this;
		}

		public Params setImagePaddingRightDip(int paddingRightDip) {
			this.paddingRightPixels = Math.round(UiUtils.dpToPx(context, paddingRightDip));
			return this;
		}

		public Params setImagePaddingTopDip(int paddingTopDip) {
			this.paddingTopPixels = Math.round(UiUtils.dpToPx(context, paddingTopDip));
			return this;
		}
		
		/**
		 * Sets the images; if only one of the 2 is non null, will be put in both positions & used accordingly
		 */
		public Params setImages(@Nullable ImageUtils.ImageResource lowerResImageTry1, @Nullable ImageUtils.ImageResource fullSizeImageTry2) {
			// Worked cases: (null, big) gives (big, big), (small, null) gives (small, small),
			// (small, big) is kept as given, and (null, null) clears the pair.
			if (lowerResImageTry1 == null && fullSizeImageTry2 == null) {
				this.images = null;
			}else {
				ImageUtils.ImageResource firstImage = lowerResImageTry1 == null ? fullSizeImageTry2 : lowerResImageTry1;
				ImageUtils.ImageResource secondImage = fullSizeImageTry2 == null ? lowerResImageTry1 : fullSizeImageTry2;
				this.images = new SimplePair<>(firstImage, secondImage);
			}
			return this;
		}
	}
}

/*
 * Shows a carousel row of a rich-text (RRT) document as a swipeable pager with one page per image.
 * applyParams accepts the row only if it holds carousel content, then passes it to
 * applyParamsWithContent. That method rebuilds every page, turns the row's padding into container
 * margins, and makes each page open its full-size image when tapped. The activity controller is
 * looked up once per apply and captured by every page's click handler.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleFrameLayout;
import com.jalladex.androidutils.view.uicomponents.webimageview.AbstractWebImageView;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebImageView;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImagesCarouselContent;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.ImageFullScreenPage;
import com.jalladex.view.uicomponents.tabview.REViewPagerWrapper;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.format.UiUtils;
import app.json.CommonUtils;

/**
 *	UI block for the "Images Carousel" RRT row.
 *	It inflates the view and sets its params from the params received.
 *
 *	This implementation uses a REViewPagerWrapper.
 */
public class UIBRRTRowImagesCarousel extends AbstractUIB<UIBRRTRowImagesCarousel.Params> {
	
	/**
	 * Outer container, hidden when there is no carousel content. Its margins carry the row's
	 * padding.
	 */
	private View mainContainer;
	private REViewPagerWrapper viewPager;
	
	public UIBRRTRowImagesCarousel(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_rrt_row_images_carousel;
	}
	
	@Override
	protected void initView(View inflatedView) {
		mainContainer = inflatedView.findViewById(ResourceIds.uib_rrt_row_images_carousel_container);
		viewPager = inflatedView.findViewById(ResourceIds.uib_rrt_row_images_carousel_pager);
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		RRTRowImagesCarouselContent imageCarouselContent = null;
		RRTRow imagesCarouselRRTRow = _params.imagesCarouselRowData;
		// Any other content type is passed on as null, which hides the carousel.
		if (imagesCarouselRRTRow != null && 
			imagesCarouselRRTRow.content instanceof RRTRowImagesCarouselContent) {
			
			imageCarouselContent = (RRTRowImagesCarouselContent) imagesCarouselRRTRow.content;
		}
		
		applyParamsWithContent(imagesCarouselRRTRow, imageCarouselContent);
	}
	
	private void applyParamsWithContent(@Nullable RRTRow imagesCarouselRRTRow, @Nullable RRTRowImagesCarouselContent imageCarouselContent) {
		
		final MainActivityController controller = MainActivityController.getController(context);
		// Without a controller the method returns before clearing the pager, so pages and
		// visibility from an earlier apply stay as they were.
		if (controller == null) {
			return;
		}
		
		// Pages are cleared on every apply, so re-applying params replaces the pages instead of
		// adding duplicates.
		viewPager.removeAllPages();
		
		if (imagesCarouselRRTRow == null || imageCarouselContent == null) {
			mainContainer.setVisibility(View.GONE);
			return;
		}
		
		// The container must already have margin layout params. The margins are changed on this
		// object and only committed by setLayoutParams after the pages are built.
		ViewGroup.MarginLayoutParams mainContainerLayoutParams = (ViewGroup.MarginLayoutParams) mainContainer.getLayoutParams();
		
		// The dp padding is converted to pixels and rounded. For example, padding_top 8 at density
		// 2.0 gives a 16 px top margin.
		mainContainerLayoutParams.topMargin = Math.round(UiUtils.dpToPx(context, imagesCarouselRRTRow.padding_top));
		mainContainerLayoutParams.leftMargin = Math.round(UiUtils.dpToPx(context, imagesCarouselRRTRow.padding_left));
		mainContainerLayoutParams.bottomMargin = Math.round(UiUtils.dpToPx(context, imagesCarouselRRTRow.padding_bottom));
		mainContainerLayoutParams.rightMargin = Math.round(UiUtils.dpToPx(context, imagesCarouselRRTRow.padding_right));
		
		for (final RRTRowImageContent imageCarouselImage : imageCarouselContent.images) {
			
			String imageFullUrl = imageCarouselImage.image_url;
			String imageThumbUrl = imageCarouselImage.image_thumb_url;
			
			// Each page is a FrameLayout holding the image first and then a full-size ripple
			// overlay. The overlay is added last, so it sits on top and receives the taps.
			FrameLayout layout = new FrameLayout(context);
			
			AbstractWebImageView<ImageView> webImageView = new WebImageView(context);
			// Pages load only the thumbnail; the full URL is used only when the full-screen page
			// opens.
			webImageView.setBitmapUrl(imageThumbUrl);
			webImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			
			layout.addView(webImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
			
			RERippleFrameLayout rippleLayout = new RERippleFrameLayout(context);
			
			// A null or blank alt text falls back to the default image description string
			// resource.
			String imageDescriptionString = !CommonUtils.isBlank(imageCarouselImage.alt_text) ? 
				imageCarouselImage.alt_text : context.getString(ResourceIds2.default_image_description);
			
			rippleLayout.setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
				@Override
				public void onClickImpl(View v, @NonNull ActionCallback callback) {
					MainViewController mainViewController = controller.getPageNavigator();
					mainViewController.openPage2(new ImageFullScreenPage(mainViewController, imageFullUrl, imageDescriptionString));
					callback.execute();
				}
			});
			
			// The description goes on the ripple overlay because that is the view that gets focus
			// and clicks.
			AccessibilityHelper.setContentDescriptionText(rippleLayout, imageDescriptionString);
			
			layout.addView(rippleLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			
			viewPager.addPage(layout);
		}
		
		// Reassigning the layout params makes the container pick up the new margins.
		mainContainer.setLayoutParams(mainContainerLayoutParams);
		
		mainContainer.setVisibility(View.VISIBLE);
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowImagesCarousel> {
		@Nullable
		private RRTRow imagesCarouselRowData;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setImagesCarouselRowData(@Nullable RRTRow imagesCarouselRowData) {
			this.imagesCarouselRowData = imagesCarouselRowData;
			return this;
		}
	}
}

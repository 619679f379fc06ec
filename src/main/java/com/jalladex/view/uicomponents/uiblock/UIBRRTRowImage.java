/*
 * Shows one image row of a rich-text (RRT) document and opens the full-size image on tap.
 * Params.setImageRowData pulls the thumbnail URL, full-image URL, aspect ratio and alt text out of
 * the row's image content. applyParams then hands these, along with the row's alignment and
 * padding, to the nested ratio-fitted image view. The click handler reads the same Params to
 * choose which image and description to show full screen.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRow;
import com.jalladex.studentlifemobileapi.resource.subresource.RRTRowImageContent;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.generic.ImageFullScreenPage;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.resources2.DisplayUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.ImageUtils.ImageResource;
import app.json.CommonUtils;

public class UIBRRTRowImage extends AbstractUIB<UIBRRTRowImage.Params> {
	
	/**
	 * Nested image view that does the actual drawing; this block only builds its params from the
	 * row.
	 */
	private UIBVRatioFittedImage squaredImage;
	
	public UIBRRTRowImage(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_rrt_row_image;
	}
	
	@Override
	protected void initView(View inflatedView) {
		squaredImage = inflatedView.findViewById(ResourceIds.uib_rrt_row_image_view);
	}

	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		UIBRatioFittedImage.Params params = new UIBRatioFittedImage.Params(context);
		
		RRTRow rrtRow = _params.imageRowData;
		
		// Held in a local so the accessibility description and the full-screen page get the same
		// text.
		String finalAltText = _params.altText;
		
		// With no row, the paddings fall back to 0 dip and getRowGravity receives null.
		params
			.setImages(_params.thumbImageData, _params.fullImageData)
			.setDisplayRatio(_params.displayRatio)
			.setAccessibilityCD(finalAltText)
			.setImageAlignment(DisplayUtils.getRowGravity(rrtRow))
			.setImagePaddingTopDip(rrtRow == null ? 0 : rrtRow.padding_top)
			.setImagePaddingLeftDip(rrtRow == null ? 0 : rrtRow.padding_left)
			.setImagePaddingBottomDip(rrtRow == null ? 0 : rrtRow.padding_bottom)
			.setImagePaddingRightDip(rrtRow == null ? 0 : rrtRow.padding_right);
		
		squaredImage.setParams(params);
		
		// Tapping opens the full-screen page only when there is a non-empty full-image URL and an
		// activity controller is found. The callback runs only after the page has been opened, so
		// a tap with no image does nothing.
		setOnClickListener(new ClickListener(AnalyticsAction.IMAGE_FULLSCREEN_CLICK) {
			@Override
			public void onClickImpl(View v, @NonNull ActionCallback callback) {
				String imageUrl = _params.fullImageData == null ? null : _params.fullImageData.url;
				
				if (!CommonUtils.isEmpty(imageUrl)) {
					MainActivityController mainActivityController = MainActivityController.getController(context);
					if (mainActivityController != null) {
						MainViewController mainViewController = mainActivityController.getPageNavigator();
						mainViewController.openPage2(new ImageFullScreenPage(mainViewController, imageUrl, finalAltText));
						callback.execute();
					}
				}
			}
		});
	}
	
	public static class Params extends AbstractUIBParams<UIBRRTRowImage> {
		@Nullable
		private RRTRow imageRowData;
		
		@Nullable
		private String altText;
		
		private ImageResource thumbImageData;
		private ImageResource fullImageData;
		@Nullable
		private Double displayRatio;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setAltText(@Nullable String altText) {
			this.altText = altText;
			return this;
		}
		
		public Params setDisplayRatio(Double displayRatio) {
			this.displayRatio = displayRatio;
			return this;
		}
		
		/**
		 * Fills both image resources, the ratio and the alt text from image content. If the row
		 * holds no image content, both images are cleared but the alt text and ratio keep their
		 * earlier values. When this succeeds it overwrites the ratio and alt text, so
		 * setDisplayRatio or setAltText must be called after this method for their values to stay.
		 */
		public Params setImageRowData(@Nullable RRTRow imageRowData) {
			this.imageRowData = imageRowData;
			
			RRTRowImageContent imageRowContent = null;
			
			if (imageRowData != null && imageRowData.content instanceof RRTRowImageContent) {
				imageRowContent = (RRTRowImageContent) imageRowData.content;
			}
			
			if (imageRowContent == null) {
				this.thumbImageData = null;
				this.fullImageData = null;
				return this;
			}
			
			this.thumbImageData = new ImageResource(imageRowContent.image_thumb_url);
			this.fullImageData = new ImageResource(imageRowContent.image_url);
			
			setDisplayRatio(imageRowContent.getAspectRatio());
			
			setAltText(imageRowContent.alt_text);
			
			return this;
		}
	}
}

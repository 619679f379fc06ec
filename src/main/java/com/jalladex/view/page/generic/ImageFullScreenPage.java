/*
 * Full-screen page that shows one image from an ImageSource, taken from an ImagePageConfig that
 * also holds an optional title. initComponents binds the photo view, shows the edit button only
 * for sources other than the plain URL source, attaches the page to the source and refreshes.
 * refreshUIRun loads the full-quality URL and uses the other URL as the accessibility description.
 * The edit action detaches the source before running its callback.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import app.accessibility.AccessibilityHelper;
import app.analytics.Screen;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.format.UiUtils;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebPhotoView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

public class ImageFullScreenPage extends SubPage {

	private WebPhotoView photoView;

	private final ImagePageConfig config;

	/**
	 * Built either from two URLs, which are wrapped in a URL source, or from a custom source;
	 * withTitle returns the same config so calls can chain.
	 */
	public final static class ImagePageConfig {
		private final ImageSource source;
		private String title;

		public ImagePageConfig(String fullQualityUrl, String url) {
			source = new UrlImageSource(fullQualityUrl, url);
		}

		public ImagePageConfig(ImageSource source) {
			this.source = source;
		}

		public ImagePageConfig withTitle(String title) {
			this.title = title;
			return this;
		}
	}

	/**
	 * Supplies the image URLs; it is attached to the page when components are set up and detached
	 * by the edit action.
	 */
	public static abstract class ImageSource {
		protected abstract String getUrl();
		protected abstract String getFullQualityUrl();
		protected abstract void attachPage(BasePage page);
		protected abstract void detach();
	}

	/**
	 * A fixed pair of URLs with empty attach and detach, and the page never shows an edit button
	 * for it.
	 */
	private final static class UrlImageSource extends ImageSource {
		private final String url;
		final String fullQualityUrl;

		UrlImageSource(String fullQualityUrl, String url) {
			this.fullQualityUrl = fullQualityUrl;
			this.url = url;
		}

		@Override
		public String getUrl() {
			return url;
		}

		@Override
		protected String getFullQualityUrl() {
			return fullQualityUrl;
		}

		@Override
		protected void attachPage(BasePage page) {
		}

		@Override
		protected void detach() {
		}
	}

	public ImageFullScreenPage(MainViewController controller, String fullQualityUrl) {
		// Passes null as the description URL.
		this(controller, fullQualityUrl, null);
	}

	public ImageFullScreenPage(MainViewController controller, String fullQualityUrl, String url) {
		this(controller, new ImagePageConfig(fullQualityUrl, url));
	}

	public ImageFullScreenPage(MainViewController controller, ImagePageConfig config) {
		super(controller);
		this.config = config;
	}

	@Override
	protected void actionEditButton(ActionCallback actionCallback) {
		config.source.detach();
		actionCallback.execute();
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.IMAGE_FULL_SCREEN;
	}

	@Override
	public int getInAnimation() {
		return 4;
	}
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.image_full_screen_page;
	}
	
	@Override
	protected String getTitleString() {
		// Without a title in the config, the title falls back to a string resource.
		if(config.title != null) {
			return config.title;
		}
		return controller.getActivity().getString(ResourceIds2.image_default_title);
	}
	
	@Override
	public void initComponents(View v) {
		photoView = (WebPhotoView) v.findViewById(ResourceIds.photo_view);
		setEditButtonVisible(!(config.source instanceof UrlImageSource));
		setWaitViewVisible(false);
		// Attached before the first refresh, so the source holds the page before its URLs are
		// read.
		config.source.attachPage(this);
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		photoView.setBitmapUrlFullQuality(config.source.getFullQualityUrl());
		String url = config.source.getUrl();
		// A blank URL hides the photo from accessibility and focus; otherwise the URL text itself
		// becomes the spoken description.
		if (CommonUtils.isBlank(url)) {
			AccessibilityHelper.setImportance(photoView, AccessibilityHelper.Importance.NO);
			photoView.setFocusable(false);
		} else {
			AccessibilityHelper.setImportance(photoView, AccessibilityHelper.Importance.YES);
			AccessibilityHelper.setContentDescriptionText(photoView, url);
			photoView.setFocusable(true);
		}
	}

	@Override
	public void viewAdded() {
		super.viewAdded();
		// Hides the soft keyboard once the page view has been added.
		UiUtils.hideKeyboard(controller.getActivity(), getView());
	}
	
	
}

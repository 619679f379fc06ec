/*
 * Turns a link label and URL into the title, visibility and click behaviour of an icon-row block.
 * ParamsWrapper stores the link data and rewrites the wrapped params' title on every label or URL
 * change. setParams then shows the block only when a URL is present, and installs a click
 * listener. On click, the listener opens the URL either in the external browser or as an in-app
 * link page.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.CampusLink;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.campus.links.LinkPage;
import app.json.CommonUtils;

@SuppressWarnings("NullableProblems")
abstract class AbstractUIBWebLinkBL {
	
	public final static class ParamsWrapper {
		@NonNull private final AbstractUIBIconRowItem.Params sourceParams;
		
		public ParamsWrapper(@NonNull AbstractUIBIconRowItem.Params sourceParams) {
			this.sourceParams  = sourceParams;
		}

		/**
		 * Starts as an empty string rather than null, so until a label is set the title falls back
		 * to the URL.
		 */
		@Nullable String linkLabel = "";
		@Nullable String linkUrl;
		boolean openInExternalBrowser = true;
		
		/**
		 * A non-empty label wins; otherwise the URL becomes the title. With label "" and URL set,
		 * the URL is shown.
		 */
		private void updateTitleWithLabelAndURL() {
			if (CommonUtils.isEmpty(linkLabel)) 
				sourceParams.setTitle(linkUrl);
			else 
				sourceParams.setTitle(linkLabel);
		}
		
		public void setLinkLabel(@Nullable String linkLabel) {
			this.linkLabel = linkLabel;
			updateTitleWithLabelAndURL();
		}
		
		public void setLinkUrl(@Nullable String linkUrl) { 
			this.linkUrl = linkUrl;
			updateTitleWithLabelAndURL();
		}
		
		public void setOpenInExternalBrowser(boolean openInExternalBrowser) {
			this.openInExternalBrowser = openInExternalBrowser;
		}
	}
	
	private static void actionOpenWebsite(@NonNull Context context, @NonNull ParamsWrapper finalParams) {
		// The context is cast to MainActivity, so the block must be hosted by that activity.
		// Nothing opens when there is no screen controller or the URL is empty.
		MainActivityController mainController = ((MainActivity) context).getScreen();
		
		if (mainController != null && !CommonUtils.isEmpty(finalParams.linkUrl)) {
			if (finalParams.openInExternalBrowser) 
				mainController.openWebUrl(finalParams.linkUrl);
			else 
				mainController.getPageNavigator().openPage2(new LinkPage(mainController.getPageNavigator(), new CampusLink(finalParams.linkLabel, finalParams.linkUrl)));
		}
	}
	
	static void setParams(@NonNull final AbstractUIBIconRowItem uib, @NonNull final ParamsWrapper finalParams) {
		// Visibility is decided from the URL at this call. The listener reads finalParams only
		// when clicked, so later wrapper changes alter the click target but not the visibility.
		if (CommonUtils.isEmpty(finalParams.linkUrl)) 
			uib.setVisible(false);
		else {
			uib.setVisible(true);
			uib.setOnClickListener(new ClickListener(AnalyticsAction.PHONE_EMAIL_WWW_BROWSE) {
				@Override
				public void onClickImpl(View view, @NonNull ActionCallback onFinishActionRunnable) {
					actionOpenWebsite(uib.context, finalParams);
					onFinishActionRunnable.execute();
				}
			});
		}
	}
}

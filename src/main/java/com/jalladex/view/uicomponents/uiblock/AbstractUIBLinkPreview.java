/*
 * Base for blocks that show a preview of a link described by MetadataInformation.
 * createActionParamsBasedClickListener builds a click listener that runs an optional action and
 * then reports the click to TrackingDispatcher with the link URL and analytics params.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.action.ActionContext;
import app.analytics.AnalyticsActionParams;
import app.tracking.TrackingDispatcher;

/* Custom way of representing a link. 
 * UIBlock-level. */
abstract class AbstractUIBLinkPreview<P extends AbstractUIBLinkPreview.Params> extends AbstractUIB<P> {

	AbstractUIBLinkPreview(@NonNull Context context) {
		super(context);
	}
	
	@Nullable
	private String getCurrentLinkUrl() {
		// Copies the params field into a local so the null checks and the read all use the same
		// object.
		P localParams = params;
		if (localParams == null) {
			return null;
		} else if (localParams.metadataInformation == null) {
			return null;
		} else {
			// Null whenever no params were applied or they carry no metadata.
			return localParams.metadataInformation.link_url;
		}
	}
	
	@NonNull
	View.OnClickListener createActionParamsBasedClickListener(@Nullable Runnable clickAction) {
		P localParams = params;
		final AnalyticsActionParams analyticsAppActionParams =
				localParams != null? localParams.analyticsActionParams : null;
		return new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The view context is taken before clickAction runs. The tracking call below then
				// uses that context even if the action changes things.
				ActionContext actionContext = TrackingDispatcher.getViewContextInfo(view);

				if (clickAction != null) {
					clickAction.run();
				}
				
				// Called even when clickAction is null, so every click is tracked.
				TrackingDispatcher.bindViewProperty(view, actionContext, getCurrentLinkUrl(), analyticsAppActionParams);
			}
		};
	}

	static class Params<B extends AbstractUIBLinkPreview> extends AbstractUIBParams<B> {
		
		@Nullable MetadataInformation metadataInformation;
		@Nullable AnalyticsActionParams analyticsActionParams;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Package-private, unlike the metadata setter. Only code in this package can attach
		 * analytics params.
		 */
		AbstractUIBParams<B> setLinkClickAnalyticsActionParams(@Nullable AnalyticsActionParams analyticsAppActionParams) {
			this.analyticsActionParams = analyticsAppActionParams;
			return this;
		}
		
		public AbstractUIBParams<B> setMetadataInformation(@Nullable MetadataInformation metadataInformation) {
			this.metadataInformation = metadataInformation;
			return this;
		}
		
	}
}

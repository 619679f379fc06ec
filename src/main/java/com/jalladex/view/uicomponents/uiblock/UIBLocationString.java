package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;

import app.analytics.AnalyticsAction;
import app.json.CommonUtils;
import app.content.MainActivityController;
import app.resources2.DrawableIds;

/**
 * Left-icon row that shows a location string and, when coordinates are set, opens a map on tap.
 * applyParams hides the row for an empty string. It clears the click listener when both
 * coordinates are 0, and otherwise installs a listener that finds the MainActivityController from
 * the context and asks it to open the map.
 */
public class UIBLocationString extends AbstractUIBLeftNeutralColorIconRowItem<UIBLocationString.Params> {
	
	UIBLocationString(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		if (CommonUtils.isEmpty(params.locationString)) {
			this.setVisible(false);
		}else {
			this.setVisible(true);
			// Both coordinates must be exactly 0 to count as missing; a point with only one
			// coordinate at 0 still gets the directions listener.
			if (params.latitude == 0d && params.longitude == 0d) {
				this.setOnClickListener(null);
			}else {
				this.setOnClickListener(new ClickListener(AnalyticsAction.GET_DIRECTIONS_BUTTON) {
					@Override
					public void onClickImpl(View v, @NonNull ActionCallback actionCallback) {
						// The listener reads params when the user taps, so later changes made to
						// the same Params object through setLatLng change the map target.
						MainActivityController mainActivityController = MainActivityController.getController(UIBLocationString.this.context);
						// Without a controller the listener returns early and actionCallback is
						// never executed.
						if (mainActivityController == null) return;
						
						mainActivityController.openMap(params.latitude, params.longitude);
						
						actionCallback.execute();
					}
				});
			}
		}
	}
	
	public static final class Params extends AbstractUIBLeftNeutralColorIconRowItem.Params<UIBLocationString> {
		
		@Nullable private String locationString;
		private double latitude = 0d;
		private double longitude = 0d;
	
		public Params(@NonNull Context context) {
			super(context);
			this.setTitleMaxLines(Integer.MAX_VALUE);
		}
	
		@Override
		protected int getIconImageResId() {
			return DrawableIds.ic_location;
		}
		
		public Params setLatLng(double latitude, double longitude) {
			this.latitude = latitude;
			this.longitude = longitude;
			return this;
		}

		public Params setLocationString(@Nullable String locationString) {
			this.locationString = locationString;
			// Also sets the row title, so the string set here is both the text shown and the value
			// tested for emptiness in applyParams.
			this.setTitle(locationString);
			return this;
		}
	}
	
}

/*
 * Text-title variant of SlidingTabLayout that builds each tab from a custom item layout with a
 * white indicator. Callers can change a tab's title or badge count from any thread, because each
 * update is handed to the activity's UI thread.
 */
package com.jalladex.view.uicomponents.tabview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.format.UiUtils;
import app.resources2.ResourceIds;

/**
 * Sliding Tabs using text titles.
 */
public class RESlidingTabLayout extends SlidingTabLayout {
	
	private void init() {
		// Runs in every constructor after super, so each tab built later uses this item layout and
		// finds its title by this id.
		setCustomTabView(LayoutIds.TAB_ITEM, ResourceIds.TAB_TEXT);
		setSelectedIndicatorColors(Color.WHITE);
	}
	
	public RESlidingTabLayout(final Context context) {
		super(context);
		init();
	}
	
	public RESlidingTabLayout(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public RESlidingTabLayout(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public void setTabCounter(final Activity activity, final int tabIndex, final int newValue) {
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise, so both setters may be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final View tabView = tabStrip.getChildAt(tabIndex);

				final View titleView = tabView.findViewById(ResourceIds.TAB_TEXT);
				// The title keeps 16dp on both sides without a badge. A positive count widens only
				// the right padding to 32dp, while zero or negative counts take the no-badge
				// branch.
				final int paddingWithoutBadge = (int)UiUtils.dpToPx(activity, 16.0f);
				
				if (newValue <= 0) {
					titleView.setPadding(paddingWithoutBadge, 0, paddingWithoutBadge, 0);
				} else {
					// leave room for the badge on the right
					titleView.setPadding(paddingWithoutBadge, 0, (int)UiUtils.dpToPx(activity, 32.0f), 0);
				}

				// The counter view sits in the same tab item, and the raw count is handed to
				// UiUtils unchanged.
				final TextView badgerView = (TextView)tabView.findViewById(ResourceIds.TAB_COUNTER);
				UiUtils.setBadgeText(badgerView, newValue);
			}
		});
	}
	
	public void setTabText(final Activity activity, final int tabIndex, final String newValue) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final View tabView = tabStrip.getChildAt(tabIndex);
				
				final TextView titleView = (TextView)tabView.findViewById(ResourceIds.TAB_TEXT);
                titleView.setText(newValue);
			}
		});
	}
}

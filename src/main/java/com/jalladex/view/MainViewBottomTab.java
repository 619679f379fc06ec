package com.jalladex.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.resources2.R;
import app.theme.ThemeColors;

/**
 * One tab of a bottom tab bar: an icon, a label under it and an unread counter over the icon.
 * The icon and label come from the android:src and android:text attributes of the layout.
 */
public class MainViewBottomTab extends LinearLayout {

	private static final int[] ATTRS = { android.R.attr.src, android.R.attr.text };

	private final ImageView iconView;
	private final TextView labelView;
	private final TextView counterView;

	public MainViewBottomTab(Context context) {
		this(context, null);
	}

	public MainViewBottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setClickable(true);

		final FrameLayout iconFrame = new FrameLayout(context);
		iconView = new ImageView(context);
		final int iconSize = dp(24);
		iconFrame.addView(iconView, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

		counterView = new TextView(context);
		counterView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		counterView.setTextColor(ContextCompat.getColor(context, R.color.core_tab_counter_text));
		counterView.setBackgroundColor(ContextCompat.getColor(context, R.color.core_tab_counter_background));
		counterView.setPadding(dp(4), 0, dp(4), 0);
		counterView.setVisibility(GONE);
		iconFrame.addView(counterView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		addView(iconFrame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		labelView = new TextView(context);
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		labelView.setGravity(Gravity.CENTER);
		labelView.setSingleLine(true);
		addView(labelView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		if (attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
			final Drawable icon = a.getDrawable(0);
			if (icon != null) {
				iconView.setImageDrawable(icon);
			}
			labelView.setText(a.getText(1));
			setContentDescription(a.getText(1));
			a.recycle();
		}
		setSelectedRendering(false);
	}

	private int dp(int dp) {
		return Math.round(dp * getResources().getDisplayMetrics().density);
	}

	/**
	 * Uses the first icon while the tab is not selected and the second one while it is.
	 */
	public void setTabStateIcons(int defaultIconResId, int selectedIconResId) {
		final StateListDrawable icons = new StateListDrawable();
		icons.addState(new int[] { android.R.attr.state_selected }, ContextCompat.getDrawable(getContext(), selectedIconResId));
		icons.addState(new int[0], ContextCompat.getDrawable(getContext(), defaultIconResId));
		iconView.setImageDrawable(icons);
	}

	/**
	 * The selected tab has the theme's primary colour; the others are grey.
	 */
	public void setSelectedRendering(boolean selected) {
		setSelected(selected);
		final int color = selected ? ThemeColors.getPrimaryColor(getContext()) : ContextCompat.getColor(getContext(), R.color.core_tab_unselected);
		labelView.setTextColor(color);
		if (!(iconView.getDrawable() instanceof StateListDrawable)) {
			iconView.setColorFilter(color);
		}
	}

	/**
	 * Shows the count over the icon, or nothing when it is 0 or less. Callers run on any thread
	 * (state listeners), so the view is set on the activity's UI thread.
	 */
	public void setUnreadCounter(Context context, final int count) {
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (count <= 0) {
					counterView.setVisibility(View.GONE);
				} else {
					counterView.setText(String.valueOf(count));
					counterView.setVisibility(View.VISIBLE);
				}
			}
		});
	}
}

package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import app.format.UiUtils;

/**
 * Row of tab views under which the selected tab is underlined. During a swipe the underline moves
 * from the selected tab toward the next one by selectionOffset, and thin dividers separate the
 * tabs. Subclasses may draw their own indicator from paint, selectedPosition and selectionOffset.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int INDICATOR_THICKNESS_DIPS = 3;
	private static final int DIVIDER_THICKNESS_DIPS = 1;
	private static final float DIVIDER_HEIGHT_RATIO = 0.5f;

	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Selected tab, and how far (0 to 1) the pager has moved from it toward the next tab.
	 */
	int selectedPosition;
	float selectionOffset;

	private final int indicatorThickness;
	private final int dividerThickness;
	private int[] indicatorColors = {Color.WHITE};
	private int dividerColor = Color.TRANSPARENT;

	SlidingTabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		// A LinearLayout skips onDraw unless told otherwise.
		setWillNotDraw(false);

		indicatorThickness = Math.round(UiUtils.dpToPx(context, INDICATOR_THICKNESS_DIPS));
		dividerThickness = Math.round(UiUtils.dpToPx(context, DIVIDER_THICKNESS_DIPS));
	}

	/**
	 * Tab i is underlined with colors[i % colors.length].
	 */
	void setSelectedIndicatorColors(int... colors) {
		indicatorColors = colors;
		invalidate();
	}

	void setDividerColors(int color) {
		dividerColor = color;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		invalidate();
	}

	private int indicatorColor(int position) {
		return indicatorColors[position % indicatorColors.length];
	}

	/**
	 * Mixes two colors, ratio being the share of the first one.
	 */
	private static int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		if (childCount <= 0 || selectedPosition < 0 || selectedPosition >= childCount) {
			return;
		}

		// underline of the selected tab, slid and recolored toward the next tab while swiping
		View selectedTitle = getChildAt(selectedPosition);
		int left = selectedTitle.getLeft();
		int right = selectedTitle.getRight();
		int color = indicatorColor(selectedPosition);

		if (selectionOffset > 0f && selectedPosition < childCount - 1) {
			int nextColor = indicatorColor(selectedPosition + 1);
			if (color != nextColor) {
				color = blendColors(nextColor, color, selectionOffset);
			}

			View nextTitle = getChildAt(selectedPosition + 1);
			left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
			right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
		}

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(color);
		canvas.drawRect(left, height - indicatorThickness, right, height, paint);

		// vertical dividers between the tabs, centred on the strip's height
		final int dividerHeight = (int) (DIVIDER_HEIGHT_RATIO * height);
		final int top = (height - dividerHeight) / 2;
		paint.setColor(dividerColor);
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			canvas.drawRect(child.getRight(), top, child.getRight() + dividerThickness, top + dividerHeight, paint);
		}
	}
}

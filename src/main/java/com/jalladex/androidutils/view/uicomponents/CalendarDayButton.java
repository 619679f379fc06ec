package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import app.format.UiUtils;
import app.theme.ThemeColors;

/**
 * A day number in a week row. The selected day sits on a filled circle of the theme color, and a
 * row of up to three dots under the number tells that the day has events.
 */
public class CalendarDayButton extends AppCompatTextView {

	private static final int MAX_DOTS = 3;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean selectedState = false;
	private int eventCount = 0;

	public CalendarDayButton(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
	}

	public CalendarDayButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	public void setSelectedState(boolean selectedState) {
		this.selectedState = selectedState;
		invalidate();
	}

	public void setEventCount(int eventCount) {
		this.eventCount = eventCount;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;

		if (selectedState) {
			paint.setColor(ThemeColors.getThemeColor(getContext()));
			canvas.drawCircle(cx, cy, Math.min(getWidth(), getHeight()) / 2f - UiUtils.dpToPx(getContext(), 2), paint);
		}

		super.onDraw(canvas);

		int dots = Math.min(eventCount, MAX_DOTS);
		if (dots > 0) {
			float radius = UiUtils.dpToPx(getContext(), 2);
			float spacing = radius * 3;
			float y = cy + getTextSize() / 2f + radius * 2;
			float x = cx - (dots - 1) * spacing / 2f;
			paint.setColor(getCurrentTextColor());
			for (int i = 0; i < dots; i++) {
				canvas.drawCircle(x + i * spacing, y, radius, paint);
			}
		}
	}
}

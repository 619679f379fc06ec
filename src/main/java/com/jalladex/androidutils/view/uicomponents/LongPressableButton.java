/*
 * Turns a press into an action only after it has been held for LONG_PRESS_MS. A down event records
 * the start time and schedules a delayed runnable, and an up or cancel removes that runnable
 * before it can fire. While a press lasts, onDraw shades a translucent band whose width is the
 * elapsed fraction of the hold and asks for the next frame. When the runnable fires, it clears the
 * press so the band disappears, then notifies the listener.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button that acts only when held down for LONG_PRESS_MS. While held, a band fills it from the
 * left; lifting early empties it and nothing happens.
 */
public class LongPressableButton extends AppCompatButton {

	public static final long LONG_PRESS_MS = 2000;

	public interface OnLongPressAchievedListener {
		void onLongPressAchieved();
	}

	private final Paint progressPaint = new Paint();
	private OnLongPressAchievedListener listener;
	/** When the current press began, or null when the button is not held. */
	private Long pressStart = null;

	/**
	 * Clearing pressStart first ends the redraw loop in onDraw.
	 */
	private final Runnable achieved = new Runnable() {
		@Override
		public void run() {
			pressStart = null;
			invalidate();
			if (listener != null) listener.onLongPressAchieved();
		}
	};

	public LongPressableButton(Context context) {
		super(context);
		progressPaint.setColor(Color.argb(64, 0, 0, 0));
	}

	public LongPressableButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressPaint.setColor(Color.argb(64, 0, 0, 0));
	}

	public void setOnLongPressAchievedListener(OnLongPressAchievedListener listener) {
		this.listener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) return super.onTouchEvent(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				pressStart = SystemClock.uptimeMillis();
				postDelayed(achieved, LONG_PRESS_MS);
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(achieved);
				pressStart = null;
				invalidate();
				break;
			default:
				break;
		}
		// The superclass still gets the event for its pressed state, but true is returned so the
		// rest of the gesture keeps coming here.
		super.onTouchEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (pressStart != null) {
			// For example, 500 ms into the hold gives a quarter of the width; the fraction is
			// capped at 1.
			float progress = Math.min(1f, (SystemClock.uptimeMillis() - pressStart) / (float) LONG_PRESS_MS);
			canvas.drawRect(0, 0, getWidth() * progress, getHeight(), progressPaint);
			postInvalidateOnAnimation();
		}
	}
}

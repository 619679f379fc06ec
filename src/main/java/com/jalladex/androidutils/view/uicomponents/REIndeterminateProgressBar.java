/*
 * Draws an endlessly animated spinning arc whose start angle and length are recomputed from the
 * wall clock on every frame. The constructor reads the color, radius and stroke width from styled
 * attributes, and falls back to the theme color when no color is given. onDraw works out which of
 * four phases of a 1500 ms cycle it is in, then turns the whole canvas on a separate 3000 ms
 * cycle. It then draws the arc inside bounds cached by buildArcBounds and calls invalidate so the
 * next frame follows. Only startAngle and inSweepPhase carry over from one frame to the next.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.format.StyleableAttrs;
import app.theme.ThemeColors;

public class REIndeterminateProgressBar extends View {
	
	private final Paint paint = new Paint();
	private int drawingCircleColor;
	/**
	 * True while the color comes from the theme: refreshColor re-reads the theme only then, and
	 * setDrawingCircleColor clears it.
	 */
	private boolean useThemeColor = false;
	
	/**
	 * 0 makes the arc fill the view, inset by half the stroke; any other value draws a circle of
	 * this radius centered in the view.
	 */
	private float specificRadius = 0f;
	/**
	 * 0 lets onDraw derive the width from the view size on each frame.
	 */
	private float strokeWidth = 0f;
	
	/**
	 * Makes startAngle step back 90° only once per cycle, on the first frame of the first phase,
	 * however many frames fall inside that phase.
	 */
	private boolean inSweepPhase = false;
	private float startAngle = 0;
	
	/**
	 * Cached between frames and rebuilt by buildArcBounds when the size check fails.
	 */
	private RectF arcBounds = null;
	
	public REIndeterminateProgressBar(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		
		TypedArray ta = ctx.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.progressBarAttrs, 0, 0);
		try {
			drawingCircleColor = ta.getColor(StyleableAttrs.drawingColor, 0);
			// A color of 0, which is also the value when the attribute is absent, counts as unset.
			if (drawingCircleColor == 0) {
				useThemeColor = true;
			}
			if (useThemeColor) {
				drawingCircleColor = ThemeColors.getThemeColor(ctx);
			}
			specificRadius = ta.getDimension(StyleableAttrs.specificRadius, 0f);
			strokeWidth = ta.getDimension(StyleableAttrs.strokeWidth, 0f);
		}
		finally {
			ta.recycle();
		}
	}
	
	private RectF buildArcBounds(float strokeWidth) {
		
		float rWidth = getWidth() - strokeWidth;
		float rHeight = getHeight() - strokeWidth;
		
		if (arcBounds == null || rWidth != arcBounds.right || rHeight != arcBounds.bottom) {
			
			float delta = strokeWidth / 2;
			
			if (specificRadius == 0f) {
				// Example: a 100×100 view with stroke 12 gives rWidth 88 and delta 6, so bounds
				// (6,6,94,94); the stroke's outer edge then reaches 0 and 100.
				arcBounds = new RectF(delta, delta, rWidth + delta, rHeight + delta);
			}
			else {
				// The center works out to getWidth()/2, getHeight()/2, since rWidth/2 + delta =
				// (width − stroke)/2 + stroke/2.
				arcBounds = new RectF(rWidth / 2 - specificRadius + delta, rHeight / 2 - specificRadius + delta,
						rWidth / 2 + specificRadius + delta, rHeight / 2 + specificRadius + delta);
			}
		}
		
		return arcBounds;
	}
	
	/**
	 * Maps 0..1 to 0..1 through cos(xπ/2 − π) + 1: x=0 gives 0, x=0.5 gives about 0.293, x=1 gives
	 * 1, so the change starts slowly and speeds up.
	 */
	private static float easeInOut(float x) {
		return (float) Math.cos(x * Math.PI / 2 + -Math.PI) + 1;
	}
	
	/**
	 * No invalidate is needed, because onDraw redraws all the time and picks up the new color on
	 * the next frame.
	 */
	public void refreshColor() {
		if ( ! useThemeColor) {
			return;
		}
		
		drawingCircleColor = ThemeColors.getThemeColor(getContext());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Default stroke is an eighth of the smaller side, at least 1: a 100×60 view gives 60/8 =
		// 7.
		final float strokeWidth = this.strokeWidth == 0f ? Math.max(Math.min(getWidth(), getHeight()) / 8, 1) : this.strokeWidth;
		
		final long now = System.currentTimeMillis();
		
		final long restabTime = 1500;
		// Position inside the 1500 ms cycle: 0–150 short arc, 150–650 growing, 650–1000 held,
		// 1000–1500 shrinking.
		final long timeInCurrentState = now % restabTime;
		
		final float arcStartAngle;
		final float arcSweepAngle;
		final float startRampUp = 150;
		final float startRampUpRotation = 90;
		
		final float totalAmountArc = 20;
		final float maxStart = totalAmountArc + 270; //290
		final float maxChange = maxStart - totalAmountArc; //270
		final float endRampUp = 650;
		final float endRampUpKeep = maxStart; //290
		
		final float endRampDown = 1000;
		
		final float sweepPhaseTime = endRampUp - startRampUp; //500
		
		if (timeInCurrentState < startRampUp) { // short arc, turned back once per cycle
			if ( ! inSweepPhase) {
				inSweepPhase = true;
				this.startAngle -= startRampUpRotation;
			}
			
			arcStartAngle = startAngle;
			arcSweepAngle = totalAmountArc;
		}
		else if (timeInCurrentState < endRampUp) { // arc grows
			
			if (inSweepPhase) {
				inSweepPhase = false;
			}
			
			// Example at 400 ms: (400 − 150)/500 = 0.5, easeInOut gives about 0.293, so the sweep
			// is about 20 + 270·0.293 ≈ 99°.
			float percentOverTime = (timeInCurrentState - startRampUp) / sweepPhaseTime;
			arcStartAngle = startAngle;
			arcSweepAngle = totalAmountArc + (maxChange * easeInOut(percentOverTime) );
		}
		
		else if (timeInCurrentState < endRampDown) { // arc held at full length

			arcStartAngle = startAngle;
			arcSweepAngle = endRampUpKeep;
		}
		else { // arc shrinks while its start catches up with its end
			
			float resetTime = restabTime - endRampDown;
			float percentOverTime = 1 - (timeInCurrentState  - endRampDown) / resetTime;
			// percentOverTime falls from 1 to 0, so the sweep falls from 20 + 270 = 290° to 20°.
			arcSweepAngle = totalAmountArc + easeInOut(percentOverTime) * maxChange;
			// The arc's end, start + sweep = startAngle − 70, stays fixed while the start moves
			// up. At 1000 ms the start is startAngle − 360, the same as the held arc. At 1500 ms
			// it is startAngle − 90, which matches the next cycle's first phase after its 90° step
			// back.
			arcStartAngle = startAngle - 90 + totalAmountArc - arcSweepAngle;
		}
		
		final long rotationTime = 3000;
		// Turns a full 360° every 3000 ms around the view center: now % 3000 = 750 gives 90°.
		canvas.rotate( now % rotationTime / (float) rotationTime * 360, getWidth() / 2, getHeight() / 2);
		
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(drawingCircleColor);
		canvas.drawArc(buildArcBounds(strokeWidth), arcStartAngle, arcSweepAngle, false, paint);
		
		invalidate(); // keep redrawing for the animation
	}
	
	/**
	 * Clears useThemeColor so a later refreshColor keeps this color; the running animation shows
	 * it on the next frame.
	 */
	public void setDrawingCircleColor(int drawingCircleColor) {
		this.drawingCircleColor = drawingCircleColor;
		this.useThemeColor = false;
	}
	
	public void setSpecificRadius(float specificRadius) {
		this.specificRadius = specificRadius;
	}
	
}

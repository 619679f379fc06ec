/*
 * ImageView drawn clipped to a rounded rectangle, with an optional stroked outline on top. The
 * radius is targetRadius, or half of the smaller clip side when none is set, which gives a circle.
 * draw clips the canvas, lets ImageView draw the image, restores the canvas, then strokes the
 * outline with the same radius. The outline color and width come from attributes or from the
 * setters.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import app.format.StyleableAttrs;
import app.format.UiUtils;

public class RoundImageView extends ImageView {
	
	/**
	 * Null means no outline is drawn, whatever outlineWidth is.
	 */
	private Integer outlineColor = null;
	private float outlineWidth = 0;
	/**
	 * Null makes resolveRadius use half of the smaller side, which gives a circle.
	 */
	private Float targetRadius;

	public RoundImageView(Context context) {
		super(context);
		applyAttributes(context, null);
	}
	
	private void drawOutline(Canvas canvas , int width, int height, float radius, Paint paint) {
		// Insets by half the stroke so the whole stroke stays inside the view: stroke 2 on a
		// 50-wide view spans 1 to 49.
		float deltaForWidthOutlineWrapping = paint.getStrokeWidth() / 2;
		RectF rect = new RectF(deltaForWidthOutlineWrapping, deltaForWidthOutlineWrapping,
				width - deltaForWidthOutlineWrapping, height - deltaForWidthOutlineWrapping);
		canvas.drawRoundRect(rect, radius, radius, paint);
	}

	private float resolveRadius(int width, int height) {
		Float explicitRadius = targetRadius;
		if (explicitRadius == null) {
			// Example: an 80×60 clip gives a radius of 30.
			return Math.min(width, height) / 2f;
		}

		return explicitRadius;
	}
	
	private void applyAttributes(Context context, AttributeSet attrs) {
		// With no attributes there is no outline color and the width stays 0.
		if (attrs == null) {
			return;
		}
		
		TypedArray ta = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.roundImageAttrs, 0, 0 );
		try {
			
			Integer outlineColor = ta.getColor(StyleableAttrs.outlineColor, 0);
			// -1 marks an absent width.
			float outlineWidth = ta.getDimension(StyleableAttrs.outlineWidth, -1);
			
			// A color of 0 counts as no outline. A width from the layout is still stored, but it
			// shows only if setOutlineColor is called later.
			if (outlineColor != 0) {
				this.outlineColor = outlineColor;
				if (outlineWidth == -1) {
					this.outlineWidth = UiUtils.dpToPx(context, 1); // default 1dip
				}
				else {
					this.outlineWidth = outlineWidth;
				}
			}
			else {
				if (outlineWidth != -1) { // Use the value in the layout file
					this.outlineWidth = outlineWidth;
				}
			}
			
		}
		finally {
			ta.recycle();
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		// Sizes come from the canvas clip, not from the view's own size.
		final int width = UiUtils.getClipWidth(canvas);
		final int height = UiUtils.getClipHeight(canvas);
		final float radius = resolveRadius(width, height);

		// Drawing the bitmap image
		float delta = 0;
		if (this.outlineWidth > 0) {
			delta = this.outlineWidth / 2;
		}

		// save/restore limits the rounded clip to the image, so the outline below is drawn without
		// it.
		canvas.save();
		UiUtils.clipRoundRect(getContext(), canvas, radius, delta);

		super.draw(canvas);
		canvas.restore();
		
		// Drawing the outline
		if (outlineColor != null && outlineWidth > 0) {
			// A new Paint is built on every draw that has an outline.
			Paint mPaintBorder = new Paint();
			mPaintBorder.setFlags(Paint.ANTI_ALIAS_FLAG);
			mPaintBorder.setStyle(Paint.Style.STROKE);
			mPaintBorder.setStrokeWidth(outlineWidth);
			mPaintBorder.setColor(outlineColor);
			drawOutline(canvas, width, height, radius, mPaintBorder);
		}
	}
	
	public void setOutlineColor(Integer outlineColor) {
		this.outlineColor = outlineColor;
	}
	
	public void setOutlineWidthDip(int outlineWidthDip) {
		// Converts dp to pixels; the value is used on the next draw, and nothing here triggers
		// one.
		this.outlineWidth = UiUtils.dpToPx(getContext(), outlineWidthDip);
	}

	public void setTargetRadius(@Nullable Float targetRadius) {
		this.targetRadius = targetRadius;
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}


	public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(context, attrs);
	}
}

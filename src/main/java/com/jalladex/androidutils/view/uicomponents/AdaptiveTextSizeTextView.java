/*
 * Draws the view's text itself on one centred line. The text size grows one step at a time until
 * the text no longer fits the width inside the padding, capped at the text size the TextView had
 * at construction. The normal TextView text is hidden with a transparent color, and the saved
 * color list supplies the real color for the current drawable state at draw time. The chosen size
 * is cached per width, height and text.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import app.format.FontUtils;

public class AdaptiveTextSizeTextView extends TextView
{
	/**
	 * Taken from the text size set at construction, from XML or the default.
	 */
	private int maxTextSize = 0;
	private ColorStateList textColors;
	
	// avoids recomputing text sizes for same view size and text
	private int lastWidth = 0;
	private int lastHeight = 0;
	private String lastText = null;
	private int computedTextSize = 1;
	
	public AdaptiveTextSizeTextView(Context context)
	{
		super(context);
		init();
	}
	
	public AdaptiveTextSizeTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}
	
	public AdaptiveTextSizeTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private int computeTextSize(int w, int h)
	{
		String bodyText = getText().toString();
		// Same size and text as last time, so the cached result is reused.
		if (lastWidth == w && lastHeight == h && bodyText.equals(lastText))
			return computedTextSize;
		
		lastWidth = w;
		lastHeight = h;
		lastText = bodyText;
		
		Paint paint = new TextPaint();
		paint.setTextSize(1);
		
		Rect bounds = new Rect(0, 0, 0, 0);
		paint.getTextBounds(bodyText, 0, bodyText.length(), bounds);
		
		int textSize = 1;
		// the result never exceeds maxTextSize, so stop there (also ends the loop for text without visible glyphs)
		while (textSize <= maxTextSize && bounds.right < w - getPaddingLeft() - getPaddingRight())
		{
			paint.getTextBounds(bodyText, 0, bodyText.length(), bounds);
			paint.setTextSize(textSize);
			
			textSize++;
		}
		
		// The loop exits one step past the last size it set, so one is taken back; the floor of 1
		// keeps the size positive.
		textSize--;
		
		if (textSize < 1)
			textSize = 1;
		
		computedTextSize = Math.min(textSize, maxTextSize);
		
		return computedTextSize;
	}
	
	private void init() 
	{
		maxTextSize = (int) getTextSize();
		textColors = getTextColors();
		setTextColor(Color.TRANSPARENT);
	}
	
	@Override
	public void draw(Canvas canvas)
	{
		super.draw(canvas);
		
		final int w = getWidth();
		final int h = getHeight();
		
		int textSize = computeTextSize(w, h);
		
		Paint paint = new TextPaint();
		paint.setTextSize(textSize);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(textColors.getColorForState(getDrawableState(), Color.BLACK));
		
		String bodyText = getText().toString();
		Rect bounds = new Rect(0, 0, 0, 0);
		
		paint.getTextBounds(bodyText, 0, bodyText.length(), bounds);
		int yPos = Math.abs(bounds.top);
		paint.setTypeface(FontUtils.getRegularTypeface(this.getContext()));
		// Centres horizontally, clamped first to the left padding and then to the right padding;
		// the right clamp wins when the text is wider than the room.
		int xPos = Math.max((w - bounds.right) / 2, this.getPaddingLeft());
		xPos = Math.min(xPos, w - bounds.right - getPaddingRight());
		
		// bounds.top is negative above the baseline, so yPos is the glyph height above it; with h
		// 100 and yPos 40 the baseline lands at 70, spanning 30 to 70.
		canvas.drawText(bodyText, xPos, h - (h - yPos) / 2, paint);
	}
}

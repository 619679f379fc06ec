/*
 * Finds the largest whole text size, starting just below the box height plus one, at which the
 * text's measured bounds fit the box. It then centres those bounds in the box. fitToSize drives
 * measure and fits in a shrinking loop and hands the last bounds to layout.
 */
package app.textfit;

import android.graphics.Rect;
import android.text.TextPaint;

final class TextFitter {
	private final int maxWidth;
	private final int maxHeight;
	
	private final String text;
	
	TextFitter(int maxWidth, int maxHeight, String text) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		this.text = text;
	}
	
	private FittedText layout(TextPaint paint, Rect bounds) {
		int offsetX = bounds.left;
		int offsetY = bounds.bottom;
		
		float actualX = (maxWidth - bounds.width()) / 2f;
		// The bounds are relative to the baseline origin, so subtracting left and bottom turns the
		// centred box position into a drawing origin. For a box 100 tall and bounds 40 tall, the
		// text's bottom edge sits at 100 - 30 = 70.
		float actualY = maxHeight - (maxHeight - bounds.height()) / 2f;
		
		int finalX = Math.round(actualX) - offsetX;
		int finalY = Math.round(actualY) - offsetY;
		
		return new FittedText(maxWidth, maxHeight, text, finalX, finalY, paint);
	}
	
	private Rect measure(TextPaint paint) {
		Rect bounds = new Rect();
		paint.getTextBounds(text, 0, text.length(), bounds);
		return bounds;
	}
	
	private boolean fits(Rect bounds) {
		return !(bounds.width() > maxWidth || bounds.height() > maxHeight);
	}
	
	FittedText fitToSize() {
		TextPaint paint = new TextPaint();
		paint.setFlags(TextPaint.ANTI_ALIAS_FLAG);
	
		// Starts one above the height because the loop decrements before its first measure; with a
		// height of zero or less, size 1 is still tried.
		int textSize = Math.max(1, maxHeight) + 1;
		paint.setTextSize(textSize);
		
		Rect bounds;
		
		// Shrink the text size until the text fits or the size reaches 1
		do {
			// If even size 1 does not fit, the loop stops there and size 1 is used anyway.
			textSize--;
			paint.setTextSize(textSize);
			bounds = measure(paint);
		} while (textSize > 1 && !fits(bounds));
		
		return layout(paint, bounds);
	}
}

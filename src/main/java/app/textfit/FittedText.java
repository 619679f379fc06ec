/*
 * Holds the result of fitting text into a box: the box size and text the fit was made for, the
 * origin to draw at, and the paint set to the chosen size.
 */
package app.textfit;

import android.text.TextPaint;

class FittedText {
	final int width;
	final int height;
	
	final String text;
	
	final int x;
	final int y;
	
	final TextPaint paint;
	
	FittedText(int width, int height, String text, int x, int y, TextPaint paint) {
		this.width = width;
		this.height = height;
		this.text = text;
		this.x = x;
		this.y = y;
		this.paint = paint;
	}
}

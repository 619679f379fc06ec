/*
 * Draws a fixed string sized and centred to fill the canvas clip area. On each draw it asks its
 * TextFitCache for the fit, so a new fit is made only when the clip size changes.
 */
package app.textfit;

import android.graphics.Canvas;
import android.graphics.drawable.ShapeDrawable;
import app.format.UiUtils;

public class FittedTextDrawable extends ShapeDrawable {
	private final String text;
	private final TextFitCache cache;
	
	public FittedTextDrawable(String text) {
		this.text = text;
		cache = new TextFitCache();
	}
	
	@Override
	public void draw(Canvas canvas) {
		int width = UiUtils.getClipWidth(canvas);
		int height = UiUtils.getClipHeight(canvas);
	
		FittedText computedText = cache.get(width, height, text);
		
		// The stored x and y already account for the text bounds' offset from the baseline origin,
		// which is what centres the drawn text.
		canvas.drawText(text, computedText.x, computedText.y, computedText.paint);
	}
}

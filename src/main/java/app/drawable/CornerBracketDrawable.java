/*
 * Draws four L-shaped corner brackets by drawing the same two rectangles four times, rotating the
 * canvas 90 degrees about the clip center before each pair. It runs this twice: first with a gray
 * stroke, then with a white fill over it. The fill covers the inner half of the stroke, leaving a
 * gray outline. Alpha and color filters are ignored.
 */
package app.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.format.UiUtils;

public class CornerBracketDrawable extends Drawable {

    private final Paint fillPaint;
    private final float strokeWidth;

    private final float armLength;
    private final float size;
    private final Paint strokePaint;

    public CornerBracketDrawable(Resources resources) {
        // Paint
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.fillPaint.setColor(Color.WHITE);

        this.strokeWidth = UiUtils.dpToPxRes(resources, 2);
        this.fillPaint.setStrokeWidth(strokeWidth);

        // setting style and color for the border
        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.GRAY);
        strokePaint.setStrokeWidth(strokeWidth);
        // size
        this.armLength = UiUtils.dpToPxRes(resources, 5);
        // Each arm runs from the stroke inset out to size. With armLength 10 and strokeWidth 4,
        // size is 5 * 10 + 2 * 4 = 58.
        this.size = armLength * 5 + strokeWidth * 2;
    }

    private void drawBrackets(Canvas canvas, Paint paint) {
        // Saving and restoring undoes the four rotations, so the fill pass starts from the same
        // orientation as the stroke pass.
        canvas.save();

        for (int i = 0; i < 4; i++) {
            float left = strokeWidth;
            float top = strokeWidth;

            int width = UiUtils.getClipWidth(canvas);
            int height = UiUtils.getClipHeight(canvas);
            // Four quarter turns about the clip center bring the canvas back to its start, but the
            // rotated copies land in the corners only when the clip is square.
            canvas.rotate(90, width / 2, height / 2);
            // The vertical arm starts below the horizontal arm, so the two rectangles do not
            // overlap in the corner.
            canvas.drawRect(left, top + armLength, armLength + left, size, paint);
            canvas.drawRect(left, top, size, top + armLength, paint);
        }

        canvas.restore();
    }

    @Override
    public void draw(Canvas canvas) {
        // Stroke first and fill second, so the white fill sits over the inside half of each gray
        // outline.
        drawBrackets(canvas, strokePaint);
        drawBrackets(canvas, fillPaint);
    }

    @Override
    public void setAlpha(int i) {
        // nothing
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // nothing
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}

/*
 * Fills the canvas clip area's largest centered circle with one fixed anti-aliased color, so on
 * non-square bounds the circle touches only the two nearer edges.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

import app.format.UiUtils;

public class CircleDrawable extends ShapeDrawable {

    private final int color;
    private final Paint paint;

    public CircleDrawable(int color) {
        super();
        this.color = color;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setColor(color);

        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);
        // A 100x60 clip gives center (50, 30) and radius 30.
        canvas.drawCircle(width / 2.0f, height / 2.0f, Math.min(width, height) / 2.0f, paint);
    }
}

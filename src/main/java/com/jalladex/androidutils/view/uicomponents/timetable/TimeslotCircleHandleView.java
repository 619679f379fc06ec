/*
 * Draws a round handle: a circle filled in circleEdgeColor, then a white circle one pixel smaller
 * on top of it, so only a one-pixel ring of the edge color shows. Every constructor makes the view
 * clickable, and the handle's size comes from the view's width alone.
 */
package com.jalladex.androidutils.view.uicomponents.timetable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class TimeslotCircleHandleView extends View {

    /**
     * Color of the outer ring. It is black unless setCircleEdgeColor sets another value, and draw
     * reads it on each pass.
     */
    private int circleEdgeColor = Color.BLACK;

    //---------------------------------------------
    //----------------Constructors-----------------
    //---------------------------------------------

    public TimeslotCircleHandleView(final Context context) {
        super(context);
        setClickable(true);
    }

    public TimeslotCircleHandleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public TimeslotCircleHandleView(final Context context, final AttributeSet attrs,
                                    final int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
    }

    //---------------------------------------------
    //----------------Override methods-------------
    //---------------------------------------------

    @Override
    public void draw(final Canvas canvas) {
        super.draw(canvas);
        final Paint paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        final int x = getWidth() / 2;
        final int y = getHeight() / 2;
        // The radius is an eighth of the width and ignores the height: a width of 80 gives a
        // center x of 40, a radius of 10 and an inner white radius of 9.
        final int radius = x / 4;

        paint.setColor(circleEdgeColor);
        // The edge circle is drawn first and the white one over it; in the reverse order the white
        // fill would be hidden and no ring would show.
        canvas.drawCircle(x, y, radius, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, y, radius - 1, paint);
    }

    //---------------------------------------------
    //----------------Public Methods---------------
    //---------------------------------------------

    public void setCircleEdgeColor(final int circleEdgeColor) {
        this.circleEdgeColor = circleEdgeColor;
    }

}

/*
 * Adds a continuous spin to the flat tinted view. While rotation is on, every draw turns the
 * canvas about the view center by an angle taken from the clock and requests the next frame.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

public class ViewWithRotatableFlatScaledBackground extends ViewWithFlatScaledBackground
{
    private boolean rotating;

    public ViewWithRotatableFlatScaledBackground(Context context)
    {
        super(context);
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (!rotating) {
            super.draw(canvas);
            return;
        }

        canvas.save();

        // One full turn every two seconds
        float rotation = (float)(System.currentTimeMillis() % 2000l) * 360.0f / 2000.0f;

        // Example: a clock value ending in 500 ms gives 500 * 360 / 2000 = 90 degrees, turned
        // about the measured center.
        canvas.rotate(rotation, getMeasuredWidth() / 2.0f, getMeasuredHeight() / 2.0f);

        super.draw(canvas);

        canvas.restore();

        // Requesting a frame from inside draw keeps the spin running until
        // setRotateAnimationOn(false). After that, the next draw skips both the rotation and this
        // request.
        postInvalidate();
    }

    public void setRotateAnimationOn(boolean rotateAnimationOn)
    {
        this.rotating = rotateAnimationOn;
        postInvalidate();
    }

    public ViewWithRotatableFlatScaledBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ViewWithRotatableFlatScaledBackground(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }
}

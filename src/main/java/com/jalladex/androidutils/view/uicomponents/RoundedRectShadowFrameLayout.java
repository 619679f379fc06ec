/*
 * Paints a soft dark rounded-rectangle shadow into the padding area behind a frame layout's
 * children. draw() strokes a series of concentric outlines, then fills a final rectangle, all with
 * one shared paint, before the normal frame drawing puts the children on top. The shadow depth
 * comes from the smaller of the bottom and right padding, and the corner radius from a dimension
 * resource read once during construction.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.resources2.DimenIds;

public class RoundedRectShadowFrameLayout extends FrameLayout
{
    private Paint paint;
    private float radius;

    public RoundedRectShadowFrameLayout(Context context)
    {
        super(context);

        initView();
    }

    private void drawRoundRectShadow(Canvas canvas, int w, int h, int paddingLeft, int paddingTop, int paddingBottom, int i)
    {
        // Inset i moves the left edge in by i plus the left padding and pulls the right edge in by
        // the same amount. The top moves down by i plus the top and bottom padding, and the bottom
        // moves up by i alone.
        RectF rectF = new RectF(i + paddingLeft, i + paddingTop + paddingBottom, w - i - paddingLeft, h - i);

        canvas.drawRoundRect(rectF, radius, radius, paint);
    }

    private void initView()
    {
        // A FrameLayout is flagged to skip its own drawing by default, and then draw() would not
        // run; clearing the flag lets the shadow be painted.
        setWillNotDraw(false);

        radius = getContext().getResources().getDimension(DimenIds.cornerRadius);

        paint = new Paint();
        paint.setColor(0xFF000000);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas)
    {
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Example: a bottom padding of 8 and a right padding of 6 give 6 stroked rings. Zero
        // padding on either side skips the loop and leaves only the fill.
        int shadowRadius = Math.min(paddingBottom, paddingRight);

        paint.setStyle(Paint.Style.STROKE);

        // Outlines growing more opaque towards the inside give the shadow a soft edge
        for (int i = 0; i < shadowRadius; i++) {
            float proportion = (float)i / (float)shadowRadius;

            // Alpha rises linearly from 0 at the outer ring. With 6 rings, ring 3 gets (int)(40 *
            // 0.5) = 20, and the loop never reaches 40.
            paint.setAlpha((int)(40.0f * proportion));
            drawRoundRectShadow(canvas, w, h, paddingLeft, paddingTop, paddingBottom, i);
        }

        paint.setAlpha(40);
        paint.setStyle(Paint.Style.FILL);

        // The filled core at the full alpha of 40 sits just inside the innermost ring.
        drawRoundRectShadow(canvas, w, h, paddingLeft, paddingTop, paddingBottom, shadowRadius);

        // The view's background and children are drawn after the shadow, so they appear over it.
        super.draw(canvas);
    }

    public RoundedRectShadowFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        initView();
    }

    public RoundedRectShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        initView();
    }
}

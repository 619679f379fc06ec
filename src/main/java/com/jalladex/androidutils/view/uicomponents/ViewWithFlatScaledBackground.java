/*
 * Image view that renders itself into an offscreen bitmap the size of the view. It then copies
 * that bitmap to the real canvas through a lighting filter that recolors every drawn pixel with
 * one flat color, chosen by the enabled and pressed states. A circle outline in the same color can
 * be stroked into the bitmap first. Colors and circle settings come from styled attributes or
 * setters, and the bitmap is rebuilt only when the view's size changes. When the state color is 0,
 * the bitmap is copied without a filter and keeps its original colors.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import app.format.StyleableAttrs;
import app.format.UiUtils;

public class ViewWithFlatScaledBackground extends ViewWithScaledBackground
{
    private float strokeWidth;
    private Bitmap bitmap;
    private boolean circleOutline;
    private int circleRadius;
    /**
     * The offscreen canvas that draws into bitmap. draw() names its parameter canvas, so this
     * field is reached there as this.canvas.
     */
    private Canvas canvas;
    private int disabledColor;
    /**
     * The size the bitmap was last built for. It starts at 0 x 0, so the first draw of a view that
     * has a size allocates a bitmap.
     */
    private int cachedWidth;
    private int cachedHeight;
    private int paintColor;
    private int pressedColor;

    public ViewWithFlatScaledBackground(Context context)
    {
        super(context);

        paintColor = 0;
        pressedColor = 0;
        disabledColor = 0;
        circleOutline = false;
        canvas = null;
        bitmap = null;
        cachedWidth = 0;
        cachedHeight = 0;

        init(context, null);
    }

    private void ensureBitmap()
    {
        int w = getWidth();
        int h = getHeight();

        // The size is recorded even when no bitmap is made. A zero-sized view therefore does not
        // retry on every draw, and any older bitmap is kept at its previous dimensions.
        if (cachedWidth != w || cachedHeight != h) {
            cachedWidth = w;
            cachedHeight = h;

            if (w >= 1 && h >= 1) {
                if (bitmap != null) {
                    bitmap.recycle();
                    bitmap = null;
                    canvas = null;
                }

                // A failure such as running out of memory is only logged. bitmap stays null, and
                // draw() draws nothing until the size changes again.
                try {
                    bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    canvas = new Canvas(bitmap);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        }
    }

    private void init(Context context, AttributeSet attrs)
    {
        // The stroke width is fixed at 2 dp and is also subtracted from the circle radius in
        // draw().
        strokeWidth = UiUtils.dpToPx(getContext(), 2.0f);

        // The superclass constructor has already run this class's applyAttributes through the
        // override. This call reads the attributes again and rebuilds the parent's painter.
        applyAttributes(context, attrs);
    }

    @Override
    public void applyAttributes(Context context, AttributeSet attrs)
    {
        super.applyAttributes(context, attrs);

        // Without attributes the current colors stay. From the one-argument constructor they are
        // all 0, so drawing stays unfiltered.
        if (attrs == null) {
            return;
        }

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.flatScaledBackground, 0, 0);

        try {
            paintColor = a.getColor(StyleableAttrs.flatPaintColor, 0);
            // The pressed and disabled colors default to the paint color, so setting only
            // flatPaintColor tints every state the same.
            pressedColor = a.getColor(StyleableAttrs.flatPressedColor, paintColor);
            disabledColor = a.getColor(StyleableAttrs.flatDisabledColor, paintColor);
            circleOutline = a.getBoolean(StyleableAttrs.flatCircleOutline, false);
            // A radius of 0 means draw() derives the radius from the view size.
            circleRadius = a.getDimensionPixelSize(StyleableAttrs.flatCircleRadius, 0);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void draw(Canvas canvas)
    {
        boolean pressed = isPressed();
        boolean enabled = isEnabled();
        Paint circlePaint = new Paint();
        int color;
        int radius;

        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        ensureBitmap();

        // The view is drawn offscreen first, then tinted with the color of its current state
        if (bitmap != null && this.canvas != null) {
            // The bitmap is reused across frames, so it is cleared to transparent first.
            this.canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            this.canvas.save();

            // The parent's rotation and scaling land on the offscreen canvas, not on the real one.
            super.draw(this.canvas);

            this.canvas.restore();

            // Disabled takes priority over pressed: a view that is pressed but disabled uses
            // disabledColor.
            if (enabled) {
                if (pressed) {
                    color = pressedColor;
                } else {
                    color = paintColor;
                }
            } else {
                color = disabledColor;
            }

            if (color != 0) {
                circlePaint.setAlpha(Color.alpha(color));

                if (circleOutline) {
                    int width = UiUtils.getClipWidth(this.canvas);
                    int height = UiUtils.getClipHeight(this.canvas);

                    radius = circleRadius;

                    // Example: a 100 x 60 clip with no radius set gives min(50, 30) = 30. With a
                    // stroke of 4 px, the circle is drawn at radius 26 around (50, 30).
                    if (radius <= 0) {
                        radius = Math.min(width / 2, height / 2);
                    }

                    circlePaint.setColor(color);
                    circlePaint.setStyle(Paint.Style.STROKE);
                    circlePaint.setStrokeWidth(strokeWidth);
                    // The filter is set only after this circle is drawn. It is still applied when
                    // the bitmap is copied, so the outline is recolored along with everything
                    // else.
                    this.canvas.drawCircle(width / 2, height / 2, radius - strokeWidth, circlePaint);
                }

                // A multiplier of 0 for each color channel replaces every pixel's RGB with the
                // color's RGB and keeps the pixel's alpha. The paint alpha then scales the result,
                // so 0x80FF0000 draws opaque pixels as red at about half opacity.
                circlePaint.setColorFilter(new LightingColorFilter(0xFF000000, color));
            }

            // The real canvas receives only this copy; no direct drawing reaches it.
            canvas.drawBitmap(bitmap, 0, 0, circlePaint);
            circlePaint.setAlpha(255);
        }
    }

    public int getPaintColor()
    {
        return paintColor;
    }

    /**
     * A color of 0 turns off tinting in every state. postInvalidate also works from threads other
     * than the UI thread.
     */
    public void setAllPaintColors(int color)
    {
        paintColor = color;
        pressedColor = color;
        disabledColor = color;
        postInvalidate();
    }

    public void setCircleOutline(boolean circleOutline)
    {
        // No redraw is requested, so the change shows on the next draw; the same holds for
        // setCircleRadius.
        this.circleOutline = circleOutline;
    }

    public void setCircleRadius(int circleRadius)
    {
        this.circleRadius = circleRadius;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        postInvalidate();
    }

    public void setPaintColor(int paintColor)
    {
        this.paintColor = paintColor;
        postInvalidate();
    }

    public void setPaintDisabledColor(int disabledColor)
    {
        this.disabledColor = disabledColor;
        postInvalidate();
    }

    public void setPaintPressedColor(int pressedColor)
    {
        this.pressedColor = pressedColor;
        postInvalidate();
    }

    @Override
    public void setPressed(boolean pressed)
    {
        super.setPressed(pressed);
        // Redraws at once so the tint switches between the pressed color and the normal color.
        invalidate();
    }

    public ViewWithFlatScaledBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init(context, attrs);
    }

    public ViewWithFlatScaledBackground(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }
}

/*
 * Image view whose drawing is turned about its center by a stored angle. When a target size is
 * set, the drawing is also fitted into a centered box of that size. A nested painter built from
 * styled attributes does the fitting by transforming the canvas before the normal image drawing.
 * The animated setter stores the new angle at once and plays a short rotation from the old angle
 * that settles on the new one.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import app.format.StyleableAttrs;

public class ViewWithScaledBackground extends ImageView
{
    private ScaledBackgroundPainter backgroundPainter;
    /**
     * In degrees. draw() applies it on every frame, and only the animated setter changes it.
     */
    private float rotation;

    public ViewWithScaledBackground(Context context)
    {
        super(context);

        rotation = 0.0f;

        applyAttributes(context, null);
    }

    /**
     * Called from every constructor and overridden by a subclass, so the override runs before the
     * subclass's own constructor body.
     */
    void applyAttributes(Context context, AttributeSet attrs)
    {
        backgroundPainter = new ScaledBackgroundPainter(context, attrs);
    }

    @Override
    public void draw(Canvas canvas)
    {
        canvas.save();
        // The rotation is set before the painter's translate and scale, so the centered box turns
        // about the view's center. restore() undoes both for the caller.
        canvas.rotate(rotation, getWidth() / 2.0f, getHeight() / 2.0f);
        backgroundPainter.drawScaled(this, canvas);
        super.draw(canvas);
        canvas.restore();
    }

    public ScaledBackgroundPainter getScaledBackgroundDrawer()
    {
        return backgroundPainter;
    }

    public void setPersistentRotationWithTransitionAnimation(float rotation)
    {
        // Any running animation is dropped first, so a second call made mid-animation starts from
        // the last stored angle, not the partly animated one.
        clearAnimation();

        float oldRotation = this.rotation;

        this.rotation = rotation;

        // Animates from the old rotation to the new one, which draw() then applies permanently
        Animation rotationAnimation = new RotateAnimation(oldRotation - rotation, 0.0f, getWidth() / 2.0f, getHeight() / 2.0f);

        rotationAnimation.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationEnd(Animation animation)
            {
                clearAnimation();
                // Redraws with no animation, so only the stored angle is shown.
                invalidate();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationStart(Animation animation) {}
        });

        rotationAnimation.setDuration(300l);
        rotationAnimation.setRepeatCount(0);
        // Fill-after is off because the end transform, 0 degrees, adds nothing to the stored
        // angle.
        rotationAnimation.setFillAfter(false);
        // Over 300 ms, the overshoot interpolator swings past the new angle before settling on it.
        rotationAnimation.setInterpolator(new OvershootInterpolator());

        setAnimation(rotationAnimation);

        rotationAnimation.start();
    }

    public ViewWithScaledBackground(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        applyAttributes(context, attrs);
    }

    public ViewWithScaledBackground(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        applyAttributes(context, attrs);
    }

    public static final class ScaledBackgroundPainter
    {
        /**
         * The size in pixels of the box the drawing is fitted into; 0 in either field turns
         * fitting off. The fields are public, so callers can change them through
         * getScaledBackgroundDrawer.
         */
        public int targetHeight;
        public int targetWidth;

        public ScaledBackgroundPainter(Context context, AttributeSet attrs)
        {
            // Without attributes, as from the one-argument constructor, fitting stays off.
            if (attrs == null) {
                targetWidth = 0;
                targetHeight = 0;

                return;
            }

            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, StyleableAttrs.scaledBackground, 0, 0);

            try {
                targetWidth = a.getDimensionPixelSize(StyleableAttrs.scaledBackgroundWidth, 0);
                targetHeight = a.getDimensionPixelSize(StyleableAttrs.scaledBackgroundHeight, 0);
            } finally {
                a.recycle();
            }
        }

        public void drawScaled(View aView, Canvas cv)
        {
            if (targetWidth > 0 && targetHeight > 0) {
                // Example: a 200 x 100 view with a 100 x 50 target translates by (50, 25) and
                // scales by 0.5 in each direction. Integer division drops half a pixel when the
                // difference is odd.
                cv.translate((aView.getWidth() - targetWidth) / 2, (aView.getHeight() - targetHeight) / 2);

                float sc = (targetWidth + 0.0f) / aView.getWidth();
                float sy = (targetHeight + 0.0f) / aView.getHeight();

                cv.scale(sc, sy);
            }
        }
    }
}

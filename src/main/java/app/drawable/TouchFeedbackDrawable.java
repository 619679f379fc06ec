/*
 * Stateful background drawable that gives a View press feedback inside a clipped rounded
 * rectangle. It draws a fill, a border, an overlay that fades in while pressed and out after
 * release, and a circle that grows from the last touch point after release. onStateChange records
 * press start and end times. draw reads those times each frame and calls invalidateSelf while an
 * animation runs. The static factories reuse the view's existing drawable of this type, set its
 * colors, radius, stroke and ripple color, and install it as the background. No ripple is drawn
 * when an enclosing list, recycler view or pull-to-refresh container began moving after the press
 * started.
 */
package app.drawable;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;

import app.resources2.ColorIds;
import app.format.UiUtils;
import app.theme.ThemeColors;

public class TouchFeedbackDrawable extends Drawable {

    /**
     * Supplies the Context for dp conversion and color lookup, and is the starting point of the
     * ancestor walks for scroll and pull-to-refresh times.
     */
    private final View view;

    /**
     * Last seen pressed state, so that only changes between pressed and released record a
     * timestamp.
     */
    private boolean pressed = false;

    /**
     * Shared length of the overlay fade-out and the ripple growth.
     */
    private final static long PRESS_RIPPLE_DURATION_MS = 300;

    /**
     * A value of 0 for fillColor or strokeColor skips that layer entirely.
     */
    private int fillColor = Color.GRAY;
    private float strokeWidth = 0;
    private int strokeColor = Color.DKGRAY;

    private final Paint paint;
    /**
     * Stored in pixels, converted from dp by setCornerRadius.
     */
    private float cornerRadius;

    private int rippleColor = Color.WHITE; // Ripple color. 0 color = no ripple
    private float rippleAlpha = 0.15f; // Ripple color alpha. can be 0 to disable it

    /**
     * Peak opacity of the ripple circle, reached at the moment of release.
     */
    private float circleAlpha = 0.3f;
    private float minRadius = 0f;
    private float maxRadius = 0f;
    /**
     * -1 means no touch has been recorded, and the ripple then centers on the bounds.
     */
    private float touchX = -1;
    private float touchY = -1;
    /**
     * -1 means no press yet. pressEndTime >= pressStartTime means the finger has been released;
     * the reverse means it is still down.
     */
    private long pressStartTime = -1;
    private long pressEndTime = -1;
    /**
     * Recomputed on every state change. It starts false, so until the first state change the
     * background uses the disabled color.
     */
    private boolean enabled = false;

    private TouchFeedbackDrawable(View view, boolean addOnTouchListener) {
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        this.view = view;

        // Defaults are given in dp and converted through view, which is why view must be assigned
        // first.
        setCornerRadius(4);
        setMinRadius(24);
        setMaxRadius(96);
        if (addOnTouchListener) {
            // A View holds one OnTouchListener, so this replaces any listener already set on the
            // view.
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    float touchX = event.getX();
                    float touchY = event.getY();
                    setTouchPosition(touchX, touchY);

                    // Returning false leaves the event unconsumed, so the view still handles it
                    // and its pressed state still changes.
                    return false;
                }
            });
        }
    }

    /**
     * Returns true when another frame is needed.
     */
    private boolean drawPressOverlay(Canvas canvas, float cornerRadius) {
        if (pressEndTime == -1 || pressStartTime == -1) {
            return false;
        }

        if (rippleColor == 0) {
            return false;
        }

        long currentTimeMillis = System.currentTimeMillis();
        // A timestamp later than now can come from a clock change. Clearing both ends the overlay,
        // and returning true asks for one more frame.
        if (pressEndTime > currentTimeMillis || pressStartTime > currentTimeMillis) {
            // Timestamps lie in the future: reset them
            pressEndTime = -1;
            pressStartTime = -1;
            return true;
        }

        paint.setStyle(Paint.Style.FILL);
        float progress;
        // After release, progress falls from 1 to 0. At 150 ms after release it is 0.5, giving
        // alpha (int) (0.5 * 0.15 * 255) = 19.
        if (pressEndTime >= pressStartTime) {
            // Currently releasing finger
            long timeSinceEndMs = currentTimeMillis - pressEndTime;
            if (timeSinceEndMs >= PRESS_RIPPLE_DURATION_MS) {
                // Beyond animation: don't do anything
                return false;
            }
            progress = 1 - (timeSinceEndMs / (float) PRESS_RIPPLE_DURATION_MS);
        } else {
            // Currently touching screen
            progress = Math.min(1, (currentTimeMillis - pressStartTime) / (float) PRESS_RIPPLE_DURATION_MS);
        }

        paint.setColor(rippleColor);
        int alpha = (int) ((progress * rippleAlpha) * 255);
        paint.setAlpha(alpha);

        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);
        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);

        return true;
    }

    private void drawBackground(Canvas canvas, float cornerRadius) {
        if (fillColor == 0) {
            return;
        }

        // All draw steps share one Paint, so each step sets its own style and color before
        // drawing.
        paint.setStyle(Paint.Style.FILL);
        if (enabled) {
            paint.setColor(fillColor);
        } else {
            // disabled color
            paint.setColor(UiUtils.getColor(view.getContext(), ColorIds.DISABLED_BACKGROUND));
        }

        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);

        canvas.drawRoundRect(new RectF(0, 0, width, height), cornerRadius, cornerRadius, paint);
    }

    private void drawBorder(Canvas canvas, float cornerRadius) {
        if (strokeColor == 0) {
            return;
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
        paint.setStrokeWidth(strokeWidth);
        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);
        // The stroke is centered on the path, so insetting the rectangle by half the width keeps
        // the whole stroke inside the bounds.
        canvas.drawRoundRect(
                new RectF(strokeWidth / 2, strokeWidth / 2, width - strokeWidth / 2, height - strokeWidth / 2), cornerRadius,
                cornerRadius, paint);
    }

    private boolean drawTouchRipple(Canvas canvas) {
        // A touch point outside the bounds, for example after the finger slid off, gives no
        // ripple.
        if (!isInside(canvas, getRippleCenterX(canvas), getRippleCenterY(canvas))) {
            return false;
        }

        if (pressEndTime == -1 || pressStartTime == -1) {
            return false;
        }

        // The ripple plays only after release; while the finger is held only the overlay shows.
        if (pressEndTime < pressStartTime) {
            return false;
        }

        if (rippleColor == 0) {
            return false;
        }

        // This and the scroll check below walk up the parents. They return 0 when no matching
        // ancestor exists, which never beats a real press time.
        long lastPullToRefreshStartTime = findLastPullToRefreshStart(view);
        if (lastPullToRefreshStartTime > pressStartTime) {
            // Pull to refresh started while we pressed this view: don't show ripple, which might stick around
            return false;
        }

        long lastScrollStartTime = findLastScrollStart(view);
        if (lastScrollStartTime > pressStartTime) {
            // List or recycler view started scrolling: don't show ripple, which might stick around
            return false;
        }

        long timeSinceEndMs = System.currentTimeMillis() - pressEndTime;
        // The strict comparison still draws the frame at exactly 300 ms, with maximum radius and
        // alpha 0.
        if (timeSinceEndMs > PRESS_RIPPLE_DURATION_MS) {
            return false;
        }
        float progress = timeSinceEndMs / (float) PRESS_RIPPLE_DURATION_MS;

        // At 150 ms with the default radii, progress 0.5 gives a radius of 24 + 72 * 0.5 = 60 dp
        // in pixels and alpha (int) (0.5 * 0.3 * 255) = 38.
        float radius = minRadius + (maxRadius - minRadius) * progress;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(rippleColor);
        int alpha = (int) ((1 - progress) * circleAlpha * 255);
        paint.setAlpha(alpha);
        canvas.drawCircle(getRippleCenterX(canvas), getRippleCenterY(canvas), radius, paint);
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);

        Path path = new Path();
        // Caps the corner radius at half the shorter side so opposite corners cannot overlap. A
        // 40x30 area with a 24 px radius uses 15.
        float radiusX = Math.min(cornerRadius, Math.min(width, height) / 2);
        float radiusY = radiusX;

        // The corners are quadratic curves with the corner point as control point, not true
        // circular arcs.
        path.moveTo(radiusX, 0);
        path.lineTo(width - radiusX, 0); // Top
        path.quadTo(width, 0, width, radiusY); // Top-right corner
        path.lineTo(width, height - radiusY); // Right side
        path.quadTo(width, height, width - radiusX, height); // Bottom-right corner
        path.lineTo(radiusX, height); // Bottom side
        path.quadTo(0, height, 0, height - radiusY); // Bottom-left corner
        path.lineTo(0, radiusY); // Left side
        path.quadTo(0, 0, radiusX, 0); // Top-left corner

        // Any failure to clip is printed and ignored, and the layers are then drawn unclipped.
        try {
            canvas.clipPath(path);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // Painting order puts the overlay and ripple on top of the fill and border.
        drawBackground(canvas, radiusX);
        drawBorder(canvas, radiusX);
        boolean drawn = drawPressOverlay(canvas, radiusX);
        // The ripple is drawn whatever the overlay returned, so both animations advance in the
        // same frame.
        if (drawTouchRipple(canvas)) {
            drawn = true;
        }
        canvas.restore();

        // Invalidating from inside draw schedules the next frame; this stops once both animation
        // steps return false.
        if (drawn) {
            invalidateSelf();
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public float getRippleCenterX(Canvas canvas) {
        int width = UiUtils.getClipWidth(canvas);
        if (touchX == -1) {
            // Integer division: a width of 101 gives 50.
            return width / 2;
        } else {
            return touchX;
        }
    }

    public float getRippleCenterY(Canvas canvas) {
        // touchX alone decides between recorded and centered; setTouchPosition always writes both
        // coordinates together.
        if (touchX == -1) {
            int height = UiUtils.getClipHeight(canvas);
            return height / 2;
        } else {
            return touchY;
        }
    }

    // ----------

    private static int resolveColor(View view, int colorId) {
        // 0 selects the theme's default color. Any other value is returned unchanged and used
        // directly as a color value, not looked up as a resource id.
        if (colorId == 0) {
            // Use default color
            return ThemeColors.getDefaultColor(view.getContext());
        } else {
            return colorId;
        }
    }

    /**
     * Walks up the parent chain to the nearest REAListView or RERecyclerView and returns its last
     * scroll start time. Returns 0 when a parent is not a View.
     */
    private static long findLastScrollStart(View view) {
        if (view instanceof REAListView) {
            return ((REAListView) view).getLastScrollStartTime();
        } else if (view instanceof RERecyclerView) {
            return ((RERecyclerView) view).getLastScrollStartTime();
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                return findLastScrollStart((View) viewParent);
            } else {
                return 0;
            }
        }
    }

    private static long findLastPullToRefreshStart(View view) {
        if (view instanceof PullToRefreshListViewContainer) {
            return ((PullToRefreshListViewContainer) view).getLastPullToRefreshStartTime();
        } else {
            ViewParent viewParent = view.getParent();
            if (viewParent instanceof View) {
                return findLastPullToRefreshStart((View) viewParent);
            } else {
                return 0;
            }
        }
    }

    /**
     * Coordinates are truncated to int, and Rect.contains excludes the right and bottom edges.
     */
    private boolean isInside(Canvas canvas, float x, float y) {
        int width = UiUtils.getClipWidth(canvas);
        int height = UiUtils.getClipHeight(canvas);
        return new Rect(0, 0, width, height).contains((int) x, (int) y);
    }

    public static TouchFeedbackDrawable applyStyled(View view, boolean addOnTouchListener, int rippleColor, Integer radius,
            Integer fillColor, Integer strokeColor) {
        TouchFeedbackDrawable touchFeedbackDrawable = getOrCreate(view, addOnTouchListener);
        // A null radius keeps the current corner radius: the 4 dp default for a new drawable, or
        // whatever an earlier call set.
        if (radius != null) {
            touchFeedbackDrawable.setCornerRadius(radius);
        }

        touchFeedbackDrawable.setFillColor(fillColor == null ? 0 : resolveColor(view, fillColor)); // Or 0
        // A border is 1 dp wide only when a stroke color is given; otherwise width and color are
        // both 0.
        touchFeedbackDrawable.setStrokeWidth(strokeColor == null ? 0 : 1);
        touchFeedbackDrawable.setStrokeColor(strokeColor == null ? 0 : resolveColor(view, strokeColor));
        touchFeedbackDrawable.setRippleColor(rippleColor);

        // Installed again even when reused, so the same object becomes the view's background in
        // both cases.
        UiUtils.setBackground(view, touchFeedbackDrawable);
        return touchFeedbackDrawable;
    }

    private static TouchFeedbackDrawable applyPreset(boolean isPressed, boolean useDefaultColor, Context context, View view,
            boolean addOnTouchListener, Integer strokeColor) {
        TouchFeedbackDrawable touchFeedbackDrawable = getOrCreate(view, addOnTouchListener);

        // The first flag only chooses square corners. When it is false, the existing radius is
        // kept.
        if (isPressed) {
            touchFeedbackDrawable.setCornerRadius(0);
        }

        touchFeedbackDrawable.setFillColor(0);
        if (useDefaultColor) {
            // gray border
            touchFeedbackDrawable.setStrokeWidth(1);
            if (strokeColor == null) {
                // Opaque mid-gray border used when no stroke color is given.
                touchFeedbackDrawable.setStrokeColor(0xFF777777);
            } else {
                touchFeedbackDrawable.setStrokeColor(strokeColor);
            }
        } else {
            touchFeedbackDrawable.setStrokeWidth(0);
            touchFeedbackDrawable.setStrokeColor(0);
        }
        touchFeedbackDrawable.setRippleColor(Color.DKGRAY);

        UiUtils.setBackground(view, touchFeedbackDrawable);
        return touchFeedbackDrawable;
    }

    /**
     * A reused drawable keeps its press times, touch position and any listener added earlier.
     * addOnTouchListener is ignored in that case, so no listener is added.
     */
    private static TouchFeedbackDrawable getOrCreate(View view, boolean addOnTouchListener) {
        Drawable existingDrawable = view.getBackground();
        if (existingDrawable instanceof TouchFeedbackDrawable) {
            return (TouchFeedbackDrawable) existingDrawable;
        } else {
            return new TouchFeedbackDrawable(view, addOnTouchListener);
        }
    }

    private static TouchFeedbackDrawable applyRippleColor(View view, int color) {
        // Used by the accent factories: a 24 dp rounded fill of the given color, no border, white
        // ripple.
        TouchFeedbackDrawable touchFeedbackDrawable = getOrCreate(view, false);
        touchFeedbackDrawable.setCornerRadius(24);
        touchFeedbackDrawable.setFillColor(color);
        touchFeedbackDrawable.setStrokeWidth(0);
        touchFeedbackDrawable.setStrokeColor(0);
        touchFeedbackDrawable.setRippleColor(Color.WHITE);

        UiUtils.setBackground(view, touchFeedbackDrawable);
        return touchFeedbackDrawable;
    }

    // ----------

    /**
     * Apply a rounded drawable with the provided colors
     *
     * @param fillColor null means no fill color
     * @param strokeColor null means no stroke color
     */
    public static TouchFeedbackDrawable createRounded(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        // Rounded at 24 dp with a white ripple; applyStyled turns null colors into no fill or no
        // border.
        return applyStyled(view, addOnTouchListener, Color.WHITE, 24, fillColor, strokeColor);
    }

    public static TouchFeedbackDrawable createRoundedAccent(View view) {
        return applyRippleColor(view, UiUtils.getColor(view.getContext(), ColorIds.HIGHLIGHT));
    }

    public static TouchFeedbackDrawable createRoundedStroke(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        // Same as createRounded but with a dark gray ripple.
        return applyStyled(view, addOnTouchListener, Color.DKGRAY, 24, fillColor, strokeColor);
    }

    // ----------

    /**
     * Apply a rounded drawable filled with the accent color
     */
    public static TouchFeedbackDrawable createAccent(View view) {
        return applyRippleColor(view, UiUtils.getColor(view.getContext(), ColorIds.ACCENT));
    }

    // ----------

    public static TouchFeedbackDrawable createRoundedCard(View view) {
        TouchFeedbackDrawable touchFeedbackDrawable = getOrCreate(view, false);
        touchFeedbackDrawable.setCornerRadius(24);
        touchFeedbackDrawable.setFillColor(0);
        touchFeedbackDrawable.setStrokeWidth(1);
        touchFeedbackDrawable.setStrokeColor(UiUtils.getColor(view.getContext(), ColorIds.HIGHLIGHT));
        touchFeedbackDrawable.setRippleColor(Color.DKGRAY);

        UiUtils.setBackground(view, touchFeedbackDrawable);
        return touchFeedbackDrawable;
    }

    // ----------

    public static TouchFeedbackDrawable createUnbounded(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        // A null radius leaves the current corner radius in place instead of setting one.
        return applyStyled(view, addOnTouchListener, Color.WHITE, null, fillColor, strokeColor);
    }

    /**
     * Create an unbounded drawable on the view with no fill color and a light gray stroke color. Note that this will
     * override a previous background if set.
     */
    public static TouchFeedbackDrawable createUnboundedDefault(View view) {
        return createUnboundedTinted(view, true);
    }

    /**
     * Create an unbounded drawable on the view with no fill color and a light gray stroke color. Note that this will
     * override a previous background if set.
     *
     * @param attachOnTouchListener whether the touch position is tracked for the ripple
     */
    public static TouchFeedbackDrawable createUnboundedTinted(View view, boolean attachOnTouchListener) {
        return createUnbounded(view, attachOnTouchListener, null, Color.LTGRAY);
    }

    /**
     * Create an unbounded drawable on the view with no fill and no stroke color.
     *
     * @param addOnTouchListener whether the touch position is tracked for the ripple
     */
    public static TouchFeedbackDrawable createUnboundedSimple(View view, boolean addOnTouchListener) {
        return createUnboundedWithColor(view, addOnTouchListener, null);
    }

    /**
     * No stroke: simplest way to set up TouchFeedback overlays with a custom fill color.
     *
     * @param fillColor if null: transparent
     */
    public static TouchFeedbackDrawable createUnboundedWithColor(View view, boolean addOnTouchListener, Integer fillColor) {
        return createUnbounded(view, addOnTouchListener, fillColor, null);
    }

    // stroke

    public static TouchFeedbackDrawable createOutlined(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        // Keeps the current radius, as createUnbounded does, but uses a dark gray ripple.
        return applyStyled(view, addOnTouchListener, Color.DKGRAY, null, fillColor, strokeColor);
    }

    // ----------

    /**
     * Apply a border drawable on the view. Note that this will override a previous style.
     */
    public static TouchFeedbackDrawable createPreset(View view) {
        return createPresetTinted(view, null);
    }

    /**
     * Apply a border drawable on the view. Note that this will override a previous background style.
     *
     * @param strokeColor null means the default gray border
     */
    public static TouchFeedbackDrawable createPresetTinted(View view, Integer strokeColor) {
        return applyPreset(false, true, view.getContext(), view, true, strokeColor);
    }

    /**
     * Apply a borderless drawable on the view. Note that this will override a previous style.
     */
    public static TouchFeedbackDrawable createPresetFlat(View view) {
        return applyPreset(false, false, view.getContext(), view, true, null);
    }

    /**
     * Apply a square-cornered drawable with the provided colors on the view. Note that this will override a previous
     * style.
     */
    public static TouchFeedbackDrawable createFlat(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        // Radius 0 gives square corners.
        return applyStyled(view, addOnTouchListener, Color.WHITE, 0, fillColor, strokeColor);
    }

    public static TouchFeedbackDrawable createFlatDefault(View view) {
        return createFlatBounded(view, true);
    }

    /**
     * Square corners, no fill, no border, white ripple; only the press overlay and ripple show.
     */
    public static TouchFeedbackDrawable createFlatBounded(View view, boolean addOnTouchListener) {
        TouchFeedbackDrawable touchFeedbackDrawable = getOrCreate(view, addOnTouchListener);
        touchFeedbackDrawable.setCornerRadius(0);
        touchFeedbackDrawable.setFillColor(0);
        touchFeedbackDrawable.setStrokeWidth(0);
        touchFeedbackDrawable.setStrokeColor(0);
        touchFeedbackDrawable.setRippleColor(Color.WHITE);

        UiUtils.setBackground(view, touchFeedbackDrawable);
        return touchFeedbackDrawable;
    }

    public static TouchFeedbackDrawable createFlatOutlined(View view, boolean addOnTouchListener, Integer fillColor,
            Integer strokeColor) {
        return applyStyled(view, addOnTouchListener, Color.DKGRAY, 0, fillColor, strokeColor);
    }

    /**
     * Apply a square-cornered border drawable on the view. Note that this will override a previous style.
     */
    public static TouchFeedbackDrawable createPresetRaised(View view) {
        return applyPreset(true, true, view.getContext(), view, true, null);
    }

    public static TouchFeedbackDrawable createRaisedDefault(View view) {
        return createRaised(view, true);
    }

    public static TouchFeedbackDrawable createRaised(View view, boolean addOnTouchListener) {
        // Square corners, no fill and no border, with the dark gray ripple that applyPreset always
        // sets.
        return applyPreset(true, false, view.getContext(), view, addOnTouchListener, null);
    }

    // ----------

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
    }

    public void setStrokeWidth(float strokeWidthDp) {
        // Stored in pixels, so the 1 passed by applyStyled means 1 dp.
        this.strokeWidth = UiUtils.dpToPx(view.getContext(), strokeWidthDp);
    }

    public void setCornerRadius(int radiusDp) {
        this.cornerRadius = UiUtils.dpToPx(view.getContext(), radiusDp);
    }

    public void setTouchPosition(float touchX, float touchY) {
        this.touchX = touchX;
        this.touchY = touchY;
    }

    /**
     * Set this to 0 to disable ripple
     */
    public void setRippleColor(int color) {
        this.rippleColor = color;
    }

    public void setCircleAlpha(float circleAlpha) {
        this.circleAlpha = circleAlpha;
    }

    public void setMaxRadius(int radius) {
        this.maxRadius = UiUtils.dpToPx(view.getContext(), radius);
    }

    public void setMinRadius(int radius) {
        this.minRadius = UiUtils.dpToPx(view.getContext(), radius);
    }

    public void resetRipple() {
        pressed = false;
        // End >= start marks a release. Times this far in the past exceed the 300 ms duration, so
        // neither the overlay nor the ripple draws, and -1 is avoided.
        pressStartTime = 1;
        pressEndTime = 2;
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] states) {
        boolean isPressed = false;
        // Reset before scanning, so enabled is true only if the current state set contains
        // state_enabled.
        enabled = false;

        for (int stateId : states) {
            if (stateId == android.R.attr.state_pressed) {
                isPressed = true;
            }
            if (stateId == android.R.attr.state_enabled) {
                enabled = true;
            }
        }

        // Only a change of pressed state records a time. Repeated pressed states do not restart
        // the overlay.
        if (isPressed) {
            if (!pressed) {
                pressed = true;
                pressStartTime = System.currentTimeMillis();
                invalidateSelf();
            }
        } else {
            if (pressed) {
                pressed = false;
                pressEndTime = System.currentTimeMillis();
                invalidateSelf();
            }
        }

        // Redraw is requested through invalidateSelf above rather than through this return value.
        return super.onStateChange(states);
    }
}

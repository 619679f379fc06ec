package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.format.UiUtils;

/**
 * Rounds the corners of the drawn view in the frame.
 * The canvas is clipped before drawing, so children that exceed the bounds are clipped as well.
 */
public class RERoundedFrameLayout extends FrameLayout {
	
	public RERoundedFrameLayout(Context context) {
		super(context);
		// Without this, a layout with no background skips draw(), and the clip would never apply.
		setWillNotDraw(false);
	}
	
	@Override
	public void draw(Canvas canvas) {
        // The 4 dp clip is set before super.draw, so the background and children are both clipped.
        UiUtils.clipRoundRect(getContext(), canvas, UiUtils.dpToPx(getContext(), 4f));
		super.draw(canvas);
	}

    public RERoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public RERoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }
}

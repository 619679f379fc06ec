/*
 * FrameLayout that passes each size change to one optional ResizeListener, after the superclass
 * has handled it.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ResizeListenableFrameLayout extends FrameLayout {
	
	private ResizeListener resizeListener;
	
	public ResizeListenableFrameLayout(Context context) {
		super(context);
	}
	
	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// With no listener set, size changes are simply not reported.
		if (resizeListener != null) {
			resizeListener.onResize(w, h, oldw, oldh);
		}
	}
	
	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnResizeListener(final ResizeListener listener) {
		this.resizeListener = listener;
	}

    public ResizeListenableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeListenableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

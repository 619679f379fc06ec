/*
 * ViewPager whose swiping can be switched off. While disabled, it neither intercepts nor handles
 * touch events, so drags reach only child views.
 */
package com.jalladex.view.uicomponents.tabview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class REViewPager extends ViewPager {
	
	private boolean swipeEnabled = true;
	
	public REViewPager(final Context context) {
		super(context);
	}

	public REViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
		// Short-circuits so super never sees the event while disabled; setCurrentItem calls still
		// change pages.
		return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
    	return swipeEnabled && super.onTouchEvent(event);
    }
    
    public void setSwipeable(final boolean swipeable) {
    	this.swipeEnabled = swipeable;
    }
}

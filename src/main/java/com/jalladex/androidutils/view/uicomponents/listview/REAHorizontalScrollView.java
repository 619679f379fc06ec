/*
 * Horizontal scroll view that passes each scroll change to registered listeners. Once scrolling
 * has paused for about half a second, it logs the horizontal distance moved since the previous
 * report. onScrollChanged pushes the deadline forward, and scheduleScrollCheck keeps at most one
 * delayed check pending, rescheduling until the deadline has passed.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import app.tracking.TrackingDispatcher;

import java.util.ArrayList;
import java.util.List;

public class REAHorizontalScrollView extends HorizontalScrollView {
	private int lastScrollX = 0;
	private boolean scrollCheckPending = false;
	/**
	 * Null until the first scroll change; a check that finds null does nothing.
	 */
	private Long scrollEndTime = null;
	private List<OnScrollChangedListener> scrollListeners = new ArrayList<>();
	
	
	public REAHorizontalScrollView(Context context) {
		super(context);
	}
	
	public REAHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	private void scheduleScrollCheck() {
		if (scrollCheckPending) {//a scheduled scroll check task is still pending
			return;
		}
		scrollCheckPending = true;
		
		// Example: a scroll at t=0 sets the deadline to 500, and the check at 501 is past it and
		// reports. A further scroll at t=300 moves the deadline to 800, so the 501 check
		// reschedules and reports at about 1002.
		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollCheckPending = false;
				if (scrollEndTime == null) {
					return;
				} else if (System.currentTimeMillis() > scrollEndTime) {//if scrolling events have finished
					reportScrollDelta();
				} else {
					scheduleScrollCheck();//scrolling is still ongoing
				}
			}
		}, 501);//ms
	}
	
	private void reportScrollDelta() {
		int scrollX = this.getScrollX();
		// Measured from the last report, starting from 0: scrolling right 200 and back 50 between
		// reports logs 150.
		int deltaX = scrollX - lastScrollX;
		lastScrollX = scrollX;
		
		TrackingDispatcher.logViewWithTime(this, TrackingDispatcher.getLabelId(), deltaX);
	}
	
	@Override
	protected void onScrollChanged(int newX, int newY, final int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);
		
		this.scrollEndTime = System.currentTimeMillis() + 500;
		scheduleScrollCheck();
		
		//notify the registered listeners
		for (OnScrollChangedListener listener : scrollListeners)
			listener.onScrolled(newX, newY, oldX, oldY);
	}
	
	public void addOnScrollListener(OnScrollChangedListener listener) {
		scrollListeners.add(listener);
	}
	
	public static abstract class OnScrollChangedListener {
		/**
		 * Called when the scroll position of this scroll view changes
		 */
		protected abstract void onScrolled(int x, int y, int oldX, int oldY);
	}
}

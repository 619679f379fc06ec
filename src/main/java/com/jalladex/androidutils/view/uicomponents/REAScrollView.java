package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import app.tracking.TrackingDispatcher;

/**
 * A vertical scroll view that reports each scroll to one listener, and logs how far the user
 * scrolled once a scroll has settled for half a second.
 */
public class REAScrollView extends ScrollView {
	/**
	 * The position at the last report, so each reported delta covers only the scroll since then.
	 */
	private int lastScrollY = 0;
	private boolean scrollCheckPending = false;
	private Long scrollEndTime = null;
	private ViewTreeObserver.OnScrollChangedListener scrollChangedListener;

	public REAScrollView(Context context) {
		super(context);
	}

	public REAScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
		this.scrollChangedListener = listener;
	}

	private void scheduleScrollCheck() {
		if (scrollCheckPending) return;
		scrollCheckPending = true;

		this.postDelayed(new Runnable() {
			@Override
			public void run() {
				scrollCheckPending = false;
				if (scrollEndTime == null) {
					return;
				} else if (System.currentTimeMillis() > scrollEndTime) {
					int scrollY = getScrollY();
					int deltaY = scrollY - lastScrollY;
					lastScrollY = scrollY;
					TrackingDispatcher.logViewWithTime(REAScrollView.this, TrackingDispatcher.getLabelId(), deltaY);
				} else {
					scheduleScrollCheck();
				}
			}
		}, 501);
	}

	@Override
	protected void onScrollChanged(int newX, int newY, int oldX, int oldY) {
		super.onScrollChanged(newX, newY, oldX, oldY);

		this.scrollEndTime = System.currentTimeMillis() + 500;
		scheduleScrollCheck();

		if (scrollChangedListener != null) scrollChangedListener.onScrollChanged();
	}
}

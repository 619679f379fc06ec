package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.format.UiUtils;
import app.json.ObserverList;
import app.tracking.TrackingDispatcher;

import logging.Log2;

import java.util.List;

public class REAListView extends ListView {
	private final ObserverList scrollListeners = new ObserverList();
	private final ScrollStateTracker scrollTracker = new ScrollStateTracker();
	
	
	public REAListView(Context context) {
		super(context);
		init();
	}

	
	public REAListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	
	public REAListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


	private void notifyScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		for (OnScrollListener listener : (List<OnScrollListener>) scrollListeners.getObservers()) {
			listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	

	private void notifyScrollStateChanged(AbsListView view, int scrollState) {
		for (OnScrollListener listener : (List<OnScrollListener>) scrollListeners.getObservers()) {
			listener.onScrollStateChanged(view, scrollState);
		}
	}

	
	private void init() {
		setSelector(android.R.color.transparent);//no visible selector
	
		// The grey 1px divider replaces only a divider that already exists, so a list styled
		// without a divider keeps none.
		if (getDivider() != null) {
			setDivider(new ColorDrawable(0xffdedede));//thin grey divider instead of the default one
			setDividerHeight(1);
		}
		
		installScrollListener();//installing our own scroll listener
	}


	private void installScrollListener() {
		// This goes through super because this class's own setOnScrollListener() ignores its
		// argument. The tracker always runs before the registered listeners.
		super.setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				scrollTracker.onScroll2(view, firstVisibleItem, visibleItemCount);
				
				notifyScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				scrollTracker.onScrollStateChanged2(view, scrollState);
				
				notifyScrollStateChanged(view, scrollState);
			}
		});
	}
	
	/**
	 * The base ListView only supports a single scroll listener, this allows registering several ones
	 */
	public void addOnScrollListener(OnScrollListener listener) {
		scrollListeners.addObserver(listener);
	}
	
	
	/**
	 * Tracks the scroll state of the list view and reports the scrolled distance once scrolling stops
	 * 
	 * To be used with onScroll and onScrollStateChanged of the list view OnScrollListener 
	 */
	private static final class ScrollStateTracker {
		private final ScrollOffsetTracker offsetTracker = new ScrollOffsetTracker();
		
		/**
		 * Stays true through a fling and is reset only on idle, so fling distance is counted too.
		 */
		private boolean tracking = false;//whether a touch scroll is in progress
		private long lastScrollTime = 0;//time of the last change to a non idle scroll state
		/**
		 * Holds the total distance since the touch started, not a per-event delta. It is logged
		 * once on idle and only when non-zero.
		 */
		private int pendingOffset = 0;
		
		
		void onScroll2(AbsListView view, int firstVisibleItem, int visibleItemCount) {
			if (!tracking) return;//only track while a touch scroll is in progress
			
			pendingOffset = offsetTracker.computeScrollDelta(view, firstVisibleItem, visibleItemCount);
		}
		

		void onScrollStateChanged2(AbsListView view, int scrollState) {
			if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
				// Updated for both touch scroll and fling, and never for idle.
				lastScrollTime = System.currentTimeMillis();
			}
			
			if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
				offsetTracker.snapshot(view);
				tracking = true;
			}
			else if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				tracking = false;
				if (pendingOffset != 0) {
					TrackingDispatcher.logViewWithTime(view, TrackingDispatcher.getSegmentId(), pendingOffset);
					pendingOffset = 0;
				}
			}
		}
	}
	
	/**
	 * Computes an approximate accumulated scroll distance for a list view by comparing the current position
	 * of the previously first visible child or, failing that, the previously last visible child with its previous position
	 */
	private static final class ScrollOffsetTracker {
		private boolean valid = false;
		private int accumulatedOffset = 0;
		
		// positions and edges of the first and last visible children at the previous event
		private int firstVisiblePosition = 0;
		private int firstVisibleTop = 0;
		private int lastVisiblePosition = 0;
		private int lastVisibleBottom = 0;
		
		
		int computeScrollDelta(AbsListView view, int firstVisibleItem, int visibleItemCount) {
			if (!valid) {
				snapshot(view);// start tracking after first event, ignoring earlier ones
				return 0;
			}
			
			// visible position range
			int childCount = view.getChildCount();
			if (childCount < 1) return 0;
			
			int top = view.getChildAt(0).getTop();
			// When visibleItemCount is 0, firstVisibleItem also counts as the last visible item.
			int lastVisibleItem = Math.max(0, visibleItemCount - 1) + firstVisibleItem;
			int bottom = view.getChildAt(childCount - 1).getBottom();
			
			// find stable view child
			int delta = 0;
			
			// A positive delta means content moved up. For example, previous first item 5 with top
			// -10, now child 1 with top 30, gives delta -40.
			if (firstVisibleItem <= firstVisiblePosition && firstVisiblePosition <= lastVisibleItem) {
				// previous first visible item is still visible
				int childIdx = firstVisiblePosition - firstVisibleItem;
				// Guards against visibleItemCount disagreeing with getChildCount().
				if (childIdx >= 0 && childIdx < childCount) {
					delta = firstVisibleTop - view.getChildAt(childIdx).getTop();
				}
			}
			else if (firstVisibleItem <= lastVisiblePosition && lastVisiblePosition <= lastVisibleItem) {
				// previous last visible item is still visible
				int childIdx = childCount - 1 - (lastVisibleItem - lastVisiblePosition);
				if (childIdx >= 0 && childIdx < childCount) {
					delta = lastVisibleBottom - view.getChildAt(childIdx).getBottom();
				}
			}
			
			// If neither previous edge item is still visible, as after a long jump, this event
			// adds 0, so the total is approximate.
			accumulatedOffset += delta;
			
			firstVisiblePosition = firstVisibleItem;
			firstVisibleTop = top;
			lastVisiblePosition = lastVisibleItem;
			lastVisibleBottom = bottom;
			
			return accumulatedOffset;
		}
		
		/**
		 * Start of tracking
		 */
		void snapshot(AbsListView view) {
			// On an empty list the tracker stays invalid, and computeScrollDelta() retries the
			// snapshot on each event.
			valid = false;
			
			int childCount = view.getChildCount();
			if (childCount < 1) return;
			
			accumulatedOffset = 0;
			firstVisiblePosition = view.getFirstVisiblePosition();
			firstVisibleTop = view.getChildAt(0).getTop();
			lastVisiblePosition = view.getLastVisiblePosition();
			lastVisibleBottom = view.getChildAt(childCount - 1).getBottom();
			
			valid = true;
		}
	}
	
	
	/**
	 * Does nothing on this list view apart from logging a warning, use addOnScrollListener instead
	 */
	@Override
	@Deprecated
	public void setOnScrollListener(OnScrollListener listener) {
		Log2.log(Log2.LogCategory.MISC, "WARNING - Using REAListView.setOnScrollListener which doesn't do anything. Should be using REAListView.addOnScrollListener instead!", true);
	}
	
	/**
	 * Ignores index errors thrown while drawing the children
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		try {
			// An IndexOutOfBoundsException from drawing the children is printed, and the rest of
			// that frame's child drawing is skipped.
			super.dispatchDraw(canvas);
		}
		catch (IndexOutOfBoundsException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Adds a scroll listener that hides the keyboard when the user starts scrolling
	 * @param theview View to use for hiding the keyboard
	 */
	public void hideKeyboardOnScroll(final View theview){
		// Each call registers a new listener, so calling this twice hides the keyboard twice per
		// scroll.
		this.addOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					UiUtils.hideKeyboard(REAListView.this.getContext(), theview);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	
	
	public long getLastScrollStartTime() {
		// This is 0 until the first non-idle scroll state, and it includes flings.
		return scrollTracker.lastScrollTime;
	}
}

/*
 * Swipe-to-refresh container that creates and owns one REAListView and decides when a pull gesture
 * may be intercepted. The constructor installs its own refresh listener on the base class. That
 * listener logs a view event, then forwards to the listener stored by the overridden
 * setOnRefreshListener. Interception is refused while pull-to-refresh is disabled, or during a
 * move while a horizontal pager in the list is mid-swipe. onTouchEvent and stopNestedScroll record
 * when each pull gesture began.
 */
package com.jalladex.androidutils.view.uicomponents.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.tracking.TrackingDispatcher;

import com.jalladex.androidutils.view.uicomponents.pager.REHorizontalPagerScrollView;

import ui.theme.ThemeColors;

public class PullToRefreshListViewContainer extends SwipeRefreshLayout {
	private REAListView listView;
	/**
	 * Set through the overridden setOnRefreshListener; while null, a refresh only logs.
	 */
	private OnRefreshListener refreshListener = null;
	
	private boolean pullToRefreshEnabled = true;
	
	private boolean touchStarted = false;
	private long lastPullToRefreshStartTime = 0;
	
	
	public PullToRefreshListViewContainer(Context context) {
		super(context);
		init(context, null);
	}
	
	public PullToRefreshListViewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}
	
	/**
	 * Both constructors call this, so createListView runs during construction, before any subclass
	 * field initializers have run.
	 */
	private void init(Context context, AttributeSet attrs) {
		listView = createListView(context, attrs);
		
		listView.setId(ResourceIds.LIST_VIEW);
		
		addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		//the colors of the refresh indicator animation
		setColorSchemeColors(ThemeColors.COLORS);
		
		// Registered on super because this class overrides setOnRefreshListener to store the
		// caller's listener instead.
		super.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				TrackingDispatcher.logView(PullToRefreshListViewContainer.this, TrackingDispatcher.getAccountId());
				
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}
	
	protected REAListView createListView(Context context, AttributeSet attrs) {
		return new REAListView(context, attrs);
	}
	
	public void hideRefreshIndicator() {
		setRefreshing(false);
	}
	
	public long getLastPullToRefreshStartTime() {
		return lastPullToRefreshStartTime;
	}
	
	public REAListView getListView() {
		return listView;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Short-circuits: when disabled or blocked, the base class never sees the event, so it
		// cannot start a refresh drag from it.
		return pullToRefreshEnabled && canPullToRefresh(e) && super.onInterceptTouchEvent(e);
	}
	
	/**
	 * Only move events can be blocked; down, up and other actions always pass on to the base
	 * class.
	 */
	private boolean canPullToRefresh(MotionEvent e) {
		if (e.getAction() != MotionEvent.ACTION_MOVE) {
			return true;
		}
		return !isScrolledToTop(listView);
	}
	
	/**
	 * Whether the view or one of its descendants is a horizontal pager currently being swiped,
	 * in which case pull to refresh must not intercept the move
	 */
	private static boolean isScrolledToTop(View view) {
		// True when this view or any descendant is a horizontal pager mid-swipe.
		// REHorizontalPagerScrollView reports it directly; a ViewPager counts when it has
		// non-decor pages and none sits at screen x 0. Example: pages at x -300 and 420 give true,
		// and a page at x 0 gives false.
		if (view instanceof REHorizontalPagerScrollView) {
			return ((REHorizontalPagerScrollView)view).isSwiping();
		}
		else if (view instanceof ViewPager) {
			ViewPager viewPager = (ViewPager)view;
			
			// The current page has left the screen's left edge, meaning x is not 0, while it is
			// mid-swipe, so no kept page sits at x 0. If the pager has no pages, this reports false.
			boolean hasPage = false;
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				View child = viewPager.getChildAt(i);
				// Decor children are not pages and are skipped.
				if (((ViewPager.LayoutParams)child.getLayoutParams()).isDecor) {
					continue;
				}
				hasPage = true;
				if (UiUtils.getLocationOnScreen(child).x == 0) {
					return false;
				}
			}
			
			return hasPage;
		}
		else if (view instanceof ViewGroup) {
			// For other ViewGroups the result is true as soon as one child subtree is; leaf views
			// give false.
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				if (isScrolledToTop(((ViewGroup)view).getChildAt(i))) {
					return true;
				}
			}
			
			return false;
		}
		else {
			return false;
		}
	}
	
	@Override
	public void stopNestedScroll() {
		// Reset when the nested scroll ends, so the next touch event counts as the start of a new
		// gesture.
		touchStarted = false;
		super.stopNestedScroll();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (!touchStarted) {
			// Only the first touch event after a reset stamps the time returned by
			// getLastPullToRefreshStartTime.
			lastPullToRefreshStartTime = System.currentTimeMillis();
		}
		touchStarted = true;
		
		return super.onTouchEvent(e);
	}
	
	public void setAdapter(ListAdapter adapter) {
		listView.setAdapter(adapter);
	}
	
	@Override
	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}
	
	public void setPullToRefreshMotionEnabled(boolean enabled) {
		// Affects only onInterceptTouchEvent; touches delivered straight to onTouchEvent are still
		// handled.
		pullToRefreshEnabled = enabled;
	}
}

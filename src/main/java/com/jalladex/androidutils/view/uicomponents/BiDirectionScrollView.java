/*
 * Scrolls its content in both directions by dragging and flinging, and clamps every scroll
 * position to the range from zero to content size minus view size. Each gesture first passes
 * through onInterceptTouchEvent, which records the down point and takes over the gesture once
 * either axis moves past the touch slop. onTouchEvent then feeds a VelocityTracker, scrolls by the
 * finger's movement while dragging, and on lift starts an OverScroller fling if the speed is high
 * enough. computeScroll steps the fling frame by frame until the scroller finishes, then returns
 * the state to idle, and the one listener hears every position and state change.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

/**
 * A frame that scrolls its content both ways at once, by drag and fling. A subclass gives the size
 * of its scrollable content; scrolling stays within it. Scroll states follow RecyclerView's
 * constants: 0 idle, 1 dragging, 2 settling (a fling).
 */
public class BiDirectionScrollView extends FrameLayout {

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;
	public static final int SCROLL_STATE_SETTLING = 2;

	/**
	 * Told of each scroll position change and of each scroll state change.
	 */
	public interface OnScrollListener {
		void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY);

		void onScrollStateChanged(int newState);
	}

	/**
	 * A listener for scroll state changes alone.
	 */
	public static abstract class ScrollStateListener implements OnScrollListener {
		@Override
		public void onScrolled(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		}
	}

	private final OverScroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;
	private VelocityTracker velocityTracker;
	private OnScrollListener onScrollListener;
	/**
	 * Changed only through setScrollState, so the listener hears each change exactly once.
	 */
	private int scrollState = SCROLL_STATE_IDLE;
	/**
	 * Where the gesture's down event landed; the slop test always measures from here, not from the
	 * last move.
	 */
	private float downX;
	private float downY;
	/**
	 * Position of the previous event, used for the scroll delta of each move.
	 */
	private float lastX;
	private float lastY;

	public BiDirectionScrollView(Context context) {
		this(context, null);
	}

	public BiDirectionScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/**
	 * @return the width of the scrollable content; the view's own width by default
	 */
	protected int getScrollableWidth() {
		return getWidth();
	}

	/**
	 * @return the height of the scrollable content; the view's own height by default
	 */
	protected int getScrollableHeight() {
		return getHeight();
	}

	private int getMaxScrollX() {
		// Zero when the content is no wider than the view: content 1200 and view 1080 give 120,
		// while content 900 gives 0, so there is no horizontal scrolling.
		return Math.max(0, getScrollableWidth() - getWidth());
	}

	private int getMaxScrollY() {
		return Math.max(0, getScrollableHeight() - getHeight());
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	private void setScrollState(int state) {
		// A repeated state is dropped, so the listener is never told twice of the same state.
		if (state == scrollState) return;
		scrollState = state;
		if (onScrollListener != null) onScrollListener.onScrollStateChanged(state);
	}

	/**
	 * Stops a fling where it is.
	 */
	public void stopScrolling() {
		// After forceFinished, computeScrollOffset returns false, so a running fling ends at its
		// current position.
		scroller.forceFinished(true);
		if (scrollState == SCROLL_STATE_SETTLING) setScrollState(SCROLL_STATE_IDLE);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Clamps both axes to the range from 0 to the maximum: with a maximum X of 120, x = 150
		// becomes 120 and x = -5 becomes 0. Drags and flings both pass through here.
		super.scrollTo(Math.max(0, Math.min(x, getMaxScrollX())), Math.max(0, Math.min(y, getMaxScrollY())));
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) onScrollListener.onScrolled(l, t, oldl, oldt);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				// A touch that lands during a fling stops it.
				stopScrolling();
				return false;
			case MotionEvent.ACTION_MOVE:
				// Returning true hands the rest of the gesture to onTouchEvent; until the slop is
				// passed, the children get the touch.
				return Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop;
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The tracker is created on first use and released on up or cancel, so each gesture starts
		// with fresh samples.
		if (velocityTracker == null) velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = lastX = event.getX();
				downY = lastY = event.getY();
				stopScrolling();
				return true;

			case MotionEvent.ACTION_MOVE: {
				float x = event.getX();
				float y = event.getY();
				if (scrollState != SCROLL_STATE_DRAGGING
						&& (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
					setScrollState(SCROLL_STATE_DRAGGING);
					// Keeps ancestors from taking the gesture once this view is dragging.
					if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (scrollState == SCROLL_STATE_DRAGGING) {
					// Content moves against the finger: a finger moving 30 px right gives lastX -
					// x = -30, so scroll X drops by 30. The cast drops fractions of a pixel.
					scrollTo(getScrollX() + (int) (lastX - x), getScrollY() + (int) (lastY - y));
				}
				lastX = x;
				lastY = y;
				return true;
			}

			case MotionEvent.ACTION_UP: {
				// Velocity in pixels per second, capped at the system maximum.
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				int vx = (int) velocityTracker.getXVelocity();
				int vy = (int) velocityTracker.getYVelocity();
				recycleVelocityTracker();
				if (scrollState == SCROLL_STATE_DRAGGING && (Math.abs(vx) > minFlingVelocity || Math.abs(vy) > minFlingVelocity)) {
					// Velocities are negated for the same reason as in the drag, and the fling
					// bounds match the clamp in scrollTo.
					scroller.fling(getScrollX(), getScrollY(), -vx, -vy, 0, getMaxScrollX(), 0, getMaxScrollY());
					setScrollState(SCROLL_STATE_SETTLING);
					// Schedules computeScroll, which steps the fling.
					postInvalidateOnAnimation();
				} else {
					setScrollState(SCROLL_STATE_IDLE);
				}
				return true;
			}

			case MotionEvent.ACTION_CANCEL:
				recycleVelocityTracker();
				setScrollState(SCROLL_STATE_IDLE);
				return true;

			default:
				return true;
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	@Override
	public void computeScroll() {
		// True while the fling runs; each frame scrolls to the scroller's position and asks for
		// the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidateOnAnimation();
		} else if (scrollState == SCROLL_STATE_SETTLING) {
			// Runs once the fling has ended, and setScrollState keeps later frames from repeating
			// the idle event.
			setScrollState(SCROLL_STATE_IDLE);
		}
	}
}

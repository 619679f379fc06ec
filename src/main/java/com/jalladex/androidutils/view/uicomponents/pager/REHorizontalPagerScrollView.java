/*
 * Vertical LinearLayout holding a horizontal scroll view that wraps a horizontal row of page
 * views, with a fixed-height spacer below it where the dot indicator is drawn. Pages go into the
 * inner row through addPage, addPageAtEnd and removeAllPages. The overridden addView/removeView
 * methods only call super, so they act on this outer layout. Touch events reach PagerController
 * before normal dispatch, and draw paints the dots after the children.
 */
package com.jalladex.androidutils.view.uicomponents.pager;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import app.format.UiUtils;

import com.jalladex.androidutils.view.uicomponents.listview.REAHorizontalScrollView;

/*
 * Horizontal pager built on {@link REAHorizontalScrollView}, drawing a dot indicator below its pages.
 */
public class REHorizontalPagerScrollView extends LinearLayout {

	/**
	 * Package-private so PagerController can read its scroll position and measured width and post
	 * scrolls to it.
	 */
	final REAHorizontalScrollView scrollView;
	private final LinearLayout pageContainer;
	private final PagerController controller;

	public REHorizontalPagerScrollView(@NonNull final Context context) {
		super(context);
		final PagerViews views = createViews(context);
		scrollView = views.scrollView;
		pageContainer = views.pageContainer;
		// The controller is built last because its constructor reads this view's context and
		// registers a listener on scrollView.
		controller = new PagerController(this, scrollView);
	}

	public REHorizontalPagerScrollView(@NonNull final Context context, final AttributeSet attrs) {
		super(context, attrs);
		final PagerViews views = createViews(context);
		scrollView = views.scrollView;
		pageContainer = views.pageContainer;
		controller = new PagerController(this, scrollView);
	}

	private PagerViews createViews(final Context context) {
		// Makes the framework call draw on this layout, which is where the indicator is painted.
		setWillNotDraw(false);
		setOrientation(VERTICAL);

		final REAHorizontalScrollView newScrollView = new REAHorizontalScrollView(context);

		final LinearLayout newPageContainer = new LinearLayout(context);
		newPageContainer.setOrientation(HORIZONTAL);
		newScrollView.addView(newPageContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		newScrollView.setHorizontalScrollBarEnabled(false);
		newScrollView.setVerticalScrollBarEnabled(false);
		addView(newScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// An empty view reserving the space where the indicator is drawn
		final View indicatorSpacerView = new View(context);
		// A 32 dp height, matching the controller's indicatorHeight, so the dots fall inside this
		// reserved strip.
		addView(indicatorSpacerView, new ViewGroup.LayoutParams(1, Math.round(UiUtils.dpToPx(getContext(), 32f))));

		return new PagerViews(newScrollView, newPageContainer);
	}

	private static final class PagerViews {
		private final REAHorizontalScrollView scrollView;
		private final LinearLayout pageContainer;

		private PagerViews(final REAHorizontalScrollView scrollView, final LinearLayout pageContainer) {
			this.scrollView = scrollView;
			this.pageContainer = pageContainer;
		}
	}

/**
 * Inserts into the page row at the given index; a null padding leaves that margin at 0.
 * postInvalidate redraws the dots for the new count.
 */
public void addPage(final View view, final int position, final Integer leftPadding, final Integer rightPadding) {
	
	final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	if (leftPadding != null) params.leftMargin = leftPadding;
	if (rightPadding != null) params.rightMargin = rightPadding;
	pageContainer.addView(view, position, params);
	postInvalidate();
}

/**
 * This and the following add/remove overrides just call super and affect the outer layout, not the
 * page row.
 */
@Override
public void addView(final View view) {
	super.addView(view);
}

public void addPageAtEnd(final View view, final Integer leftPadding, final Integer rightPadding) {
	// The current count is the append index.
	addPage(view, getPageViewsCount(), leftPadding, rightPadding);
}

public void removeAllPages() {
	pageContainer.removeAllViews();
	// Returns to the start so the scroll position does not point past the now-empty row.
	scrollView.scrollTo(0, 0);
}

public View getPageView(final int position) {
	// Returns null for an index outside the page row.
	return pageContainer.getChildAt(position);
}

// Listens to touch events to animate indicator.
@Override
public boolean dispatchTouchEvent(final MotionEvent ev) {
	// Plain getAction is compared without masking, so pointer up/down actions of other fingers do
	// not match. Both up and cancel trigger snapping.
	if (ev.getAction() == MotionEvent.ACTION_DOWN)
		controller.onTouchDown();
	else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
		controller.onTouchUp();
	// The controller sees down before the scroll view handles it, so the pending page is recorded
	// at the pre-scroll position.
	return super.dispatchTouchEvent(ev);
}

@Override
public void draw(final Canvas canvas) {
	super.draw(canvas);
	// Drawn after super.draw so the dots appear over the children.
	controller.drawIndicators(canvas);
}

public boolean isSwiping() {
	return controller.isSwiping();
}

/**
 * Re-reads the theme color and schedules a redraw so the dots use it.
 */
public void refreshIndicator() {
	controller.refreshColors();
	postInvalidate();
}

public int getPageViewsCount() {
	return pageContainer.getChildCount();
}

@Override
public void removeAllViews() {
	super.removeAllViews();
}

@Override
public void removeAllViewsInLayout() {
	super.removeAllViewsInLayout();
}

@Override
public void removeView(final View view) {
	super.removeView(view);
}

@Override
public void removeViewAt(final int position) {
	super.removeViewAt(position);
}

@Override
public void removeViewInLayout(final View view) {
	super.removeViewInLayout(view);
}

@Override
public void removeViews(final int start, final int count) {
	super.removeViews(start, count);
}

@Override
public void removeViewsInLayout(final int start, final int count) {
	super.removeViewsInLayout(start, count);
}

@Override
public void addView(final View view, final int position) {
	super.addView(view, position);
}

@Override
public void addView(final View view, final ViewGroup.LayoutParams params) {
	super.addView(view, params);
}

@Override
public void addView(final View view, final int position, final ViewGroup.LayoutParams params) {
	super.addView(view, position, params);
}

@Override
public void addView(final View view, final int width, final int height) {
	super.addView(view, width, height);
}
}

/*
 * Wraps a RERecyclerView in a swipe-to-refresh layout and sends pull gestures to a
 * PullRefreshListener instead of the platform listener. A pull logs a tracking event, then hands
 * the listener a callback that ends the spinner through finishRefresh. The touch overrides record
 * when a pull gesture began and allow the pull motion to be switched off, so touches go straight
 * to the list.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.resources2.ResourceIds;

import app.tracking.TrackingDispatcher;

import ui.theme.ThemeColors;

public class REPullRecyclerView extends SwipeRefreshLayout {

    private RERecyclerView recyclerView;
    private PullRefreshListener refreshListener = null;
    private boolean pullToRefreshMotionEnabled = true;
    /**
     * True from the first touch event this layout handles until stopNestedScroll, so only the
     * first event of a gesture stamps the start time.
     */
    private boolean touchStarted = false;
    private long lastPullToRefreshStartTime = 0;

    public REPullRecyclerView(final Context context) {
        super(context);
        init(context, null);
    }

    public REPullRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(final Context context, final AttributeSet attrs) {
        // Runs from the constructor, so an override of createRecyclerView runs before the
        // subclass's own fields are initialised.
        this.recyclerView = createRecyclerView(context, attrs);
        recyclerView.setId(ResourceIds.pull_recycler_view);
        addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setColorSchemeColors(ThemeColors.COLORS);

        // Registered through super because this class's own override of the platform setter
        // ignores its argument.
        super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                TrackingDispatcher.logView(REPullRecyclerView.this, TrackingDispatcher.getAccountId());
                if (refreshListener != null) {
                    // The listener owns the end of the refresh: the spinner stays until it runs
                    // the callback or finishRefresh is called.
                    refreshListener.onRefreshRequested(new Runnable() {
                        @Override
                        public void run() {
                            finishRefresh();
                        }
                    });
                }
            }
        });
    }

    protected RERecyclerView createRecyclerView(final Context context, final AttributeSet attrs) {
        return new RERecyclerView(context, attrs);
    }

    public void finishRefresh() {
        setRefreshing(false);
    }

    public long getLastPullToRefreshStartTime() {
        return lastPullToRefreshStartTime;
    }

    public RERecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        // With pull motion off nothing is intercepted, so every touch goes to the list and no pull
        // can start.
        return pullToRefreshMotionEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchStarted) {
            // Milliseconds since the epoch at the first event of a gesture; later events of the
            // same gesture leave it unchanged.
            lastPullToRefreshStartTime = System.currentTimeMillis();
        }
        touchStarted = true;
        return super.onTouchEvent(ev);
    }

    public void setAdapter(final RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    /**
     * Ignores every call so the internal listener set in init cannot be replaced; callers use the
     * PullRefreshListener overload instead.
     */
    @Override
    @Deprecated
    public final void setOnRefreshListener(final @Nullable SwipeRefreshLayout.OnRefreshListener listener) {
    }

    /**
     * By default, it is enabled
     */
    public void setPullToRefreshMotionEnabled(final boolean pullToRefreshMotionEnabled) {
        this.pullToRefreshMotionEnabled = pullToRefreshMotionEnabled;
    }

    @Override
    public void stopNestedScroll() {
        // Clears the gesture flag so the next touch stamps a fresh start time.
        touchStarted = false;
        super.stopNestedScroll();
    }

    public void setOnRefreshListener(final PullRefreshListener listener) {
        this.refreshListener = listener;
    }

    /**
     * Implementations start their refresh work and run finishCallback when it is done, which hides
     * the spinner.
     */
    public interface PullRefreshListener {
        void onRefreshRequested(Runnable finishCallback);
    }
}

/*
 * A vertical linear list with a default item decoration and no item animations, which also reports
 * drag distances to tracking. One scroll listener stamps the time whenever scrolling starts and
 * sums dx and dy. When a drag ends and the list comes to rest, it logs the nonzero horizontal and
 * vertical totals separately and resets them. Helpers read visible positions, hide the keyboard on
 * drag and scroll to a position with an offset.
 */
package com.jalladex.androidutils.view.uicomponents.recyclerview;

import decoration.DefaultItemDecoration;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.format.UiUtils;

import app.tracking.TrackingDispatcher;

public class RERecyclerView extends RecyclerView {

  private long lastScrollStartTime = 0;
  /**
   * Set on DRAGGING and kept through SETTLING, so the distance a fling covers after the finger
   * lifts is counted with the drag.
   */
  private boolean dragging = false;
  /**
   * Running pixel totals since the last report. Signs follow the scroll direction, so dragging
   * down 300 and then up 100 reports 200.
   */
  private int accumulatedDx = 0;
  private int accumulatedDy = 0;

  public RERecyclerView(@NonNull Context context) {
    super(context);
    initialize();
  }

  public RERecyclerView(@NonNull final Context context, @Nullable final AttributeSet attrs) {
    super(context, attrs);
    initialize();
  }

  private void initialize() {
    addItemDecoration(new DefaultItemDecoration());
    setItemAnimator(null);
    setLayoutManager(new LinearLayoutManager(getContext()));

    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
          // Stamped for both DRAGGING and SETTLING, so a fling updates it twice.
          lastScrollStartTime = System.currentTimeMillis();
        }

        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
          dragging = true;
        else if (newState == RecyclerView.SCROLL_STATE_IDLE && dragging) {
          dragging = false;
          if (accumulatedDx != 0) {
            TrackingDispatcher.logViewWithTime(RERecyclerView.this, TrackingDispatcher.getLabelId(), accumulatedDx);
            accumulatedDx = 0;
          }

          if (accumulatedDy != 0) {
            TrackingDispatcher.logViewWithTime(RERecyclerView.this, TrackingDispatcher.getSegmentId(), accumulatedDy);
            accumulatedDy = 0;
          }
        }
      }

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        accumulatedDx += dx;
        accumulatedDy += dy;
      }

    });

  }

  @Nullable
  public Integer getFirstVisibleIndex() {
    return UiUtils.getFirstVisiblePosition(this);
  }

  @Nullable
  public Integer getFirstVisibleItemOffset() {
    return UiUtils.getFirstVisibleOffset(this);
  }

  public long getLastScrollStartTime() {
    return lastScrollStartTime;
  }

  @Nullable
  public Integer getLastVisibleIndex() {
    return UiUtils.getLastVisiblePosition(this);
  }

  public void hideKeyboardOnScroll(final View targetView) {
    // Each call adds another listener, so calling this twice hides the keyboard twice per drag.
    addOnScrollListener(new OnScrollListener() {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
          UiUtils.hideKeyboard(getContext(), targetView);
        }
      }
    });
  }

  public void scrollToPositionWithOffset(final int position, final int offset) {
    final LayoutManager layoutManager = getLayoutManager();
    // Does nothing for a layout manager that is not a LinearLayoutManager or a subclass of it.
    if (!(layoutManager instanceof LinearLayoutManager)) {
      return;
    }

    ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, offset);
  }

  @Override
  public void scrollToPosition(final int position) {
    // Goes through the offset form so the target item's start lands at the list's top edge, rather
    // than the list scrolling just far enough to bring it into view.
    scrollToPositionWithOffset(position, 0);
  }
}

/*
 * Turns list scroll callbacks into two signals: a movement delta while the list is scrolling or
 * flinging, and the top item's offset while idle at the first item. Both come from comparing the
 * first visible position and its top edge with the values saved on the previous callback.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.view.View;
import android.widget.AbsListView;

public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener
{
    private boolean scrolling;
    private int lastFirstVisible;
    private int lastTop;
    private boolean settling;

    public ScrollDirectionListener()
    {
        scrolling = false;
        lastFirstVisible = 0;
        lastTop = 0;
    }

    public abstract void onScrollDelta(final int indexDelta);

    public abstract void onTopOffsetChanged(final int topOffset);

    private void handleScroll(AbsListView view, int pos)
    {
        View topView = view.getChildAt(0);

        // With no child views nothing is compared, and the saved position and offset keep their
        // old values.
        if (topView == null) {
            return;
        }

        int indexDelta = pos - lastFirstVisible;
        int topDelta = topView.getTop() - lastTop;

        lastFirstVisible = pos;
        lastTop = topView.getTop();

        // While moving, a change of first item reports +1 or -1. Within the same item the pixel
        // change is negated: a top edge going from -10 to -22 reports 12.
        if (scrolling) {
            int delta = 0;

            if (indexDelta == 0) {
                delta = -topDelta;

                onScrollDelta(delta);
            } else if (indexDelta > 0) {
                delta = 1;

                onScrollDelta(delta);
            } else {
                delta = -1;

                onScrollDelta(delta);
            }
        } else {
            // Reports only at position 0, as the negated top, so a top of -5 reports 5. The
            // settling flag forces a report on the idle transition even when nothing moved.
            if (lastFirstVisible == 0 && (topDelta != 0 || settling)) {
                onTopOffsetChanged(-lastTop);
            }
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        handleScroll(view, firstVisibleItem);
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState)
    {
        scrolling = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // settling is raised only around this synchronous call, so the idle position is
            // reported even when it is unchanged.
            settling = true;
            handleScroll(view, view.getFirstVisiblePosition());
            settling = false;
        }
    }
}

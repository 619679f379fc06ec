/*
 * A DragListView that turns off horizontal dragging, hides the keyboard when touches pass through
 * it, and logs how far the list moved between the start and the end of a scroll. It also
 * rebroadcasts every scroll event to registered observers. setupRecyclerView installs the layout
 * manager and scroll listener, so tracking and forwarding only begin once it has been called.
 * DraggableAdapter and DraggableViewHolder tie row layout, drag item and drag handle together;
 * setAdapter(DraggableAdapter) builds the drag item from the adapter before handing the adapter to
 * the base class.
 */
package com.jalladex.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.woxthebox.draglistview.DragItem;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;
import app.json.ObserverList;
import app.tracking.TrackingDispatcher;

import java.util.List;

public class READragListView extends DragListView {

    /**
     * Holds the observers that receive forwarded scroll events. Entries are cast to
     * OnScrollListener when notified, so any other kind of entry fails at that cast.
     */
    private final ObserverList listenerRegistry = new ObserverList();

    public READragListView(final Context context) {
        super(context);
    }

    public READragListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public READragListView(final Context context, final AttributeSet attrs, final int defStyleAttrs) {
        super(context, attrs, defStyleAttrs);
    }

    private void notifyScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        for (final RecyclerView.OnScrollListener observer : (List<RecyclerView.OnScrollListener>) listenerRegistry.getObservers()) {
            observer.onScrollStateChanged(recyclerView, newState);
        }
    }

    private void notifyScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        for (final RecyclerView.OnScrollListener observer : (List<RecyclerView.OnScrollListener>) listenerRegistry.getObservers()) {
            observer.onScrolled(recyclerView, dx, dy);
        }
    }

    public void setupRecyclerView() {
        final RecyclerView recyclerView = getRecyclerView();

        recyclerView.setId(ResourceIds.list_view);
        recyclerView.setVerticalScrollBarEnabled(true);

        setLayoutManager(new LinearLayoutManager(getContext()));
        setCanDragHorizontally(false);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // First visible position when the current scroll began. It stays set through further
            // dragging and settling until the list goes idle, so a fling after a drag is measured
            // from the original start.
            private Integer scrollStartPosition = null;

            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (scrollStartPosition == null) {
                        // If this comes back null, the next DRAGGING event tries again.
                        scrollStartPosition = UiUtils.getFirstVisiblePosition(recyclerView);
                    }
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (scrollStartPosition != null) {
                        // Log the scrolled distance once the scroll stops
                        final Integer scrollStopPosition = UiUtils.getFirstVisiblePosition(recyclerView);

                        if (scrollStopPosition != null && !CommonUtils.areEqual(scrollStopPosition, scrollStartPosition)) {
                            // The difference of first visible positions is logged as a view time.
                            // Going from 3 to 10 logs 7, and scrolling back from 10 to 3 logs -7.
                            final int viewTime = scrollStopPosition - scrollStartPosition;
                            TrackingDispatcher.logViewWithTime(READragListView.this, TrackingDispatcher.getSegmentId(), (long) viewTime);
                        }
                        // Cleared even when nothing is logged, so each idle ends the measurement.
                        scrollStartPosition = null;
                    }
                }

                // Forwarded after the tracking, so observers see every state, including states
                // that were not logged.
                notifyScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(
                @NonNull final RecyclerView recyclerView, final int dx, final int dy) {
                notifyScrolled(recyclerView, dx, dy);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent motionEvent) {
        // Runs for every touch the list sees, before the base class decides on interception.
        UiUtils.hideKeyboard(getContext(), this);
        return super.onInterceptTouchEvent(motionEvent);
    }

    /**
     * Only delegates. The DraggableAdapter overload builds the drag item first and then calls this
     * with hasFixedSize false.
     */
    @Override
    @Deprecated
    public void setAdapter(final DragItemAdapter adapter, final boolean hasFixedSize) {
        super.setAdapter(adapter, hasFixedSize);
    }

    public void setAdapter(@NonNull final DraggableAdapter adapter) {
        setCustomDragItem(adapter.createDragItem(getContext()));
        setAdapter(adapter, false);
    }

    public static abstract class DraggableAdapter extends DragItemAdapter {

        protected abstract int getLayoutResId();

        protected abstract DraggableViewHolder createViewHolder(View view);

        protected abstract int getDragHandleId();

        protected abstract void onItemDragged(final View dragParent, final View clicked);

        /**
         * The drag item uses the same layout as the rows. After the base onBindDragView runs,
         * onItemDragged receives the same two views.
         */
        DragItem createDragItem(final Context context) {
            return new DragItem(context, getLayoutResId()) {

                @Override
                public void onBindDragView(final View view, final View listView) {
                    super.onBindDragView(view, listView);

                    onItemDragged(view, listView);
                }
            };
        }

        /**
         * Rows are inflated from the same layout as the drag item. The parent supplies layout
         * params but the row is not attached to it, and the subclass's holder then wraps the row.
         */
        @NonNull
        @Override
        public final DraggableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View itemView = UiUtils.getLayoutInflater2(parent.getContext())
                .inflate(getLayoutResId(), parent, false);

            return createViewHolder(itemView);
        }
    }

    public static abstract class DraggableViewHolder extends DragItemAdapter.ViewHolder {

        /**
         * Reads the drag handle id from the adapter, so each holder must be built with the adapter
         * it belongs to.
         */
        protected DraggableViewHolder(final View view, final DraggableAdapter dragAdapter) {
            super(view, dragAdapter.getDragHandleId(), false);
        }
    }
}

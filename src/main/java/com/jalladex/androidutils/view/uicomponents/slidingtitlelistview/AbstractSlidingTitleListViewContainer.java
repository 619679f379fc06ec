/*
 * A frame container that hosts a list view supplied by a subclass and reacts to list scrolling by
 * scheduling header updates. init creates a header view, asks the subclass to create the list,
 * attaches a scroll listener and adds the subclass's container view so it fills the frame. Each
 * scroll event is numbered and posts a deferred update that reads the list's first visible
 * position and child count. Subclasses must make getListView and getListViewContainer return what
 * createListView built, because init calls them straight afterwards while the object is still
 * being constructed.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.bumptech.glide.util.Preconditions;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

public abstract class AbstractSlidingTitleListViewContainer extends FrameLayout {
    
    private       int   selectedPosition = -1;
    private View        headerView;
    private       View  placeholderView  = null;
    /**
     * Incremented once per scroll callback; posted runnables compare their own number against it
     * to tell how stale they are.
     */
    private       int   scrollCounter    = 0;
    
    public AbstractSlidingTitleListViewContainer(final Context context) {
        super(context);
        init(null);
    }
    
    public AbstractSlidingTitleListViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }
    
    public AbstractSlidingTitleListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }
    
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                onListScrolled();
            }
            
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }
        };
    }
    
    private void init(final AttributeSet attrs) {
        headerView = new View(getContext());
        
        // Runs inside the base constructor, before subclass field initialisers, so the subclass
        // must store the list from within this call.
        createListView(attrs);
        getListView().addOnScrollListener(createScrollListener());
        
        addView(getListViewContainer(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
    
    private void onListScrolled() {
        // For example, a runnable posted with counter 5 that runs once scrollCounter has reached
        // 16 is skipped, since 5+10 < 16; at 15 it would still run.
        final int counter = ++scrollCounter;
        getListView().post(new Runnable() {
            @Override
            public void run() {
                // Skip the update when more than 10 newer scroll events have been posted since this one
                if (counter + 10 >= scrollCounter) {
                    updateHeader(getListView().getFirstVisiblePosition(), getListView().getChildCount());
                }
            }
        });
    }
    
    private SlidingTitleHeaderBinder getListAdapter() {
        ListAdapter listAdapter = getListView().getAdapter();
        // Unwraps the adapter when header or footer views were added, since the list then reports
        // a HeaderViewListAdapter wrapping the real one.
        if (listAdapter instanceof HeaderViewListAdapter) {
            final HeaderViewListAdapter headerListAdapter = ((HeaderViewListAdapter) listAdapter);
            listAdapter = headerListAdapter.getWrappedAdapter();
        }
        Preconditions.checkNotNull(listAdapter);
        return null;
    }
    
    protected abstract REAListView getListView();
    
    private void updateHeader(final int topPosition, final int childCount) {
        final View topView = getListView().getChildAt(getListView().getHeaderViewsCount());
    }

    /**
     * Package-private so the subclasses in this package can override it to capture the list they
     * build.
     */
    REAListView createListView(final AttributeSet attrs) {
        return new REAListView(getContext(), attrs) {
            @Override
            public void setAdapter(final ListAdapter adapter) {
                super.setAdapter(adapter);
            }
        };
    }
    
    protected abstract View getListViewContainer();
}

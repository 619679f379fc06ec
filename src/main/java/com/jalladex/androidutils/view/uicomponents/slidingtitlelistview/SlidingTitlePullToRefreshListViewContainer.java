/*
 * The variant that places the list inside a PullToRefreshListViewContainer, which becomes the view
 * added to the frame, while the list itself is read back from that container. createListView
 * builds the container as an anonymous subclass whose list factory delegates to the base
 * createListView. The base list class is therefore the one used inside the pull container.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

public class SlidingTitlePullToRefreshListViewContainer extends AbstractSlidingTitleListViewContainer {
    
    /**
     * Filled during the base constructor; like listView in the plain variant, it must have no
     * initialiser or it would be reset afterwards.
     */
    private PullToRefreshListViewContainer pullToRefreshContainer;
    
    public SlidingTitlePullToRefreshListViewContainer(final Context context) {
        super(context);
    }
    
    public SlidingTitlePullToRefreshListViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SlidingTitlePullToRefreshListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private REAListView createBaseListView(final AttributeSet attrs) {
        // A bridge that lets the anonymous container subclass reach the superclass's
        // createListView, which a super call inside that subclass would not reach.
        return super.createListView(attrs);
    }
    
    @Override
    protected REAListView createListView(final AttributeSet attrs) {
        pullToRefreshContainer = new PullToRefreshListViewContainer(getContext(), attrs) {
            @Override
            protected REAListView createListView(final Context context, final AttributeSet listAttrs) {
                // Passes the outer attrs captured from createListView, not listAttrs.
                return createBaseListView(attrs);
            }
        };
        // Reads the list back from the freshly built container.
        return getListView();
    }
    
    @Override
    protected REAListView getListView() {
        return pullToRefreshContainer.getListView();
    }
    
    @Override
    public View getListViewContainer() {
        return pullToRefreshContainer;
    }
    
}

/*
 * The plain variant, in which the list itself is the container added to the frame and is kept in a
 * field filled while the base constructor runs.
 */
package com.jalladex.androidutils.view.uicomponents.slidingtitlelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jalladex.androidutils.view.uicomponents.listview.REAListView;

public class SlidingTitleListViewContainer extends AbstractSlidingTitleListViewContainer {
    /**
     * Must stay without an initialiser, because one would run after the base constructor and reset
     * the list stored by createListView.
     */
    private REAListView listView;
    
    public SlidingTitleListViewContainer(final Context context) {
        super(context);
    }
    
    public SlidingTitleListViewContainer(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
    
    public SlidingTitleListViewContainer(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected REAListView createListView(final AttributeSet attrs) {
        listView = super.createListView(attrs);
        // Returns the field just set, which is what init reads next through getListView.
        return getListView();
    }

    @Override
    public REAListView getListView() {
        return listView;
    }
    
    @Override
    public View getListViewContainer() {
        return listView;
    }
}

package com.jalladex.view.uicomponents;

import android.view.View;

import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;

/**
 * Watches a view's size for a PicturesUploadsView whose slot size follows the screen width. On
 * each change a SlotResizer is posted, so the slots are resized after the current layout pass,
 * with size as their side padding.
 */
class SlotSizeWatcher extends ViewSizeWatcher {
    final PicturesUploadsView view;
    final int size;

    SlotSizeWatcher(final View watchedView, final PicturesUploadsView view, final int size) {
        super(watchedView);
        this.view = view;
        this.size = size;
    }

    @Override
    protected void viewSizeChanged(final int w, final int h) {
        view.post(new SlotResizer(this));
    }
}

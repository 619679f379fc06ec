/*
 * A Runnable that recomputes the slot size of a PicturesUploadsView from the watcher's stored size
 * value and applies it to the existing slot views.
 */
package com.jalladex.view.uicomponents;

class SlotResizer implements Runnable {
    private final SlotSizeWatcher sizeWatcher;

    SlotResizer(final SlotSizeWatcher sizeWatcher) {
        this.sizeWatcher = sizeWatcher;
    }

    @Override
    public void run() {
        sizeWatcher.view.itemSize = sizeWatcher.view.computeSlotSize(sizeWatcher.size);
        sizeWatcher.view.updateSlotSizes();
    }
}

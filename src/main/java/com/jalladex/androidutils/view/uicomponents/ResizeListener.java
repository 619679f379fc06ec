package com.jalladex.androidutils.view.uicomponents;

/**
 * Told of each size change of a ResizeListenableFrameLayout: the new size, then the old one.
 */
public interface ResizeListener {
	void onResize(int w, int h, int oldw, int oldh);
}

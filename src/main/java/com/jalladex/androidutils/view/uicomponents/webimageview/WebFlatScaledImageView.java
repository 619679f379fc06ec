/*
 * Web image view that fills itself with a ViewWithFlatScaledBackground and loads images into it
 * through the base class.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;

public class WebFlatScaledImageView extends AbstractWebImageView<ViewWithFlatScaledBackground> {
	
	public WebFlatScaledImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebFlatScaledImageView(Context context) {
		super(context);
	}

	@Override
	protected ViewWithFlatScaledBackground createImageView(Context context, AttributeSet attrs) {
		// Called from the superclass constructor; null attrs, passed by the context-only
		// constructor, select the one-argument constructor.
		return (attrs == null ? new ViewWithFlatScaledBackground(context) : new ViewWithFlatScaledBackground(context, attrs));
	}

}

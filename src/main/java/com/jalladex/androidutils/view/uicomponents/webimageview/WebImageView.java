/*
 * Plain web image view: the base class loads URL, resource and bitmap images into a standard
 * ImageView that fills the layout.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class WebImageView extends AbstractWebImageView<ImageView> {

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context) {
		super(context);
	}

	@Override
	protected ImageView createImageView(Context context, AttributeSet attrs) {
		// Null attrs select the one-argument constructor.
		return (attrs == null ? new ImageView(context) : new ImageView(context, attrs));
	}

}

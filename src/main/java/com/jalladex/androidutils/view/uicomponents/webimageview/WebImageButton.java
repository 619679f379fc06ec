/*
 * Web image view backed by an ImageButton, with click listeners attached to that button instead of
 * to the wrapping layout.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class WebImageButton extends AbstractWebImageView<ImageButton> {

	public WebImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageButton(Context context) {
		super(context);
	}

	@Override
	protected ImageButton createImageView(Context context, AttributeSet attrs) {
		return (attrs == null ? new ImageButton(context) : new ImageButton(context, attrs));
	}

	@Override
	public void setOnClickListener(View.OnClickListener l) {
		// The button fills this layout and receives the touches, so the listener goes on the
		// button rather than the wrapper.
		imageView.setOnClickListener(l);
	}

}

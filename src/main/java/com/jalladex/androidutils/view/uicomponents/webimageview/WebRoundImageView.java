/*
 * Web image view backed by a RoundImageView that starts with center-crop scaling.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundImageView;

public class WebRoundImageView extends AbstractWebImageView<RoundImageView> {

	public WebRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebRoundImageView(Context context) {
		super(context);
	}

	@Override
	protected RoundImageView createImageView(Context context, AttributeSet attrs) {
		RoundImageView roundImageView = (attrs == null ? new RoundImageView(context) : new RoundImageView(context, attrs));
		// Set after construction, so it overrides any scale type from the XML attributes;
		// setScaleType on the wrapper can still change it later.
		roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return roundImageView;
	}

}

/*
 * Web image view backed by a RoundedImageView that starts with center-crop scaling and fills the
 * wrapping layout.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.RoundedImageView;

public class WebRoundedImageView extends AbstractWebImageView<RoundedImageView> {

	public WebRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebRoundedImageView(Context context) {
		super(context);
	}

	@Override
	protected RoundedImageView createImageView(Context context, AttributeSet attrs) {
		RoundedImageView roundImageView = (attrs == null ? new RoundedImageView(context) : new RoundedImageView(context, attrs));
		// Applied after the constructor, this replaces any scale type read from attrs; the base
		// class setScaleType can change it afterwards.
		roundImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return roundImageView;
	}

}

/*
 * Button variant whose image view is a WebRoundImageView, fit-centered and loaded from a URL.
 * Drawable resource ids are ignored, so the image comes only from setBitmapUrl.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;

public class RoundWebButtonWithScaledDrawable extends AbstractButtonWithScaledDrawable<WebRoundImageView> {
	
	/**
	 * Assigned only in createImageView; setBitmapUrl needs that call to have run, or it
	 * dereferences null.
	 */
	private WebRoundImageView imageView2;
	
	public RoundWebButtonWithScaledDrawable(Context context) {
		super(context);
	}
	
	public RoundWebButtonWithScaledDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected WebRoundImageView createImageView(Context context) {
		imageView2 = new WebRoundImageView(context);
		imageView2.setScaleType(ImageView.ScaleType.FIT_CENTER);
		return imageView2;
	}
	
	public void setBitmapUrl(String url) {
		imageView2.setBitmapUrl(url);
	}

	@Override
	protected void applyDrawableResId(View imageView, int imageRes) {
	}
	
}

/*
 * Web image view whose inner view is a PhotoView; images loaded by the base class are shown in it.
 */
package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class WebPhotoView extends AbstractWebImageView<PhotoView> {

	public WebPhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebPhotoView(Context context) {
		super(context);
	}

	@Override
	protected PhotoView createImageView(Context context, AttributeSet attrs) {
		// The attrs are passed as given, including null from the context-only constructor.
		PhotoView photoView = new PhotoView(context, attrs);
		photoView.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_OVER); // draws white behind the transparent areas of the image
		return photoView;
	}

}

package com.jalladex.androidutils.view.uicomponents.webimageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.format.ImageUtils;
import app.json.CommonUtils;

/**
 * Subclasses of this class wrap a custom {@link ImageView} subclass, which fills this view. <br/>
 * The custom image view is created in the constructor and can be obtained with {@link #getImageView()}.
 */
public abstract class AbstractWebImageView<T extends ImageView> extends RelativeLayout {

	/**
	 * Typed as ImageView; getImageView casts it to T, which is sound because each subclass's
	 * createImageView returns a T.
	 */
	final ImageView imageView;

	public AbstractWebImageView(Context context) {
		super(context);

		imageView = createImageView(context, null);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public AbstractWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		imageView = createImageView(context, attrs);
		addView(imageView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Creates a new ImageView subclass. <br/>
	 * The created ImageView is added as a child to this view, matching its size. <br/>
	 *
	 * @param context A non-null Context.
	 * @param attrs The AttributeSet from the inflated XML layout, or null.
	 * @return A new ImageView subclass.
	 */
	protected abstract ImageView createImageView(Context context, AttributeSet attrs);

	/**
	 * Holds a deferred normal-quality load while this view has zero width or height. Only the
	 * latest request is kept, and each new request replaces or clears it.
	 */
	private Runnable pendingLoad = null;

	/**
	 * Only a non-null URL in normal quality waits for a size. A null URL and full-quality requests
	 * load at once.
	 */
	private void requestBitmap(final String bitmapUrl, final boolean fullQuality) {
		if (bitmapUrl != null && !fullQuality) {
			if (getWidth() == 0 || getHeight() == 0) { // immediate size is not calculated, yet; wait for relayout

				pendingLoad = new Runnable() {

					@Override
					public void run() {
						loadBitmap(bitmapUrl, false); // no need to keep `fullQuality` flag for the wrapped call => make it `false`
					}
				};
				return;
			}
		}

		// Dropping the deferred load here stops an older URL from being loaded over this one on
		// the next size change.
		pendingLoad = null;

		loadBitmap(bitmapUrl, fullQuality);
	}

	private void loadBitmap(String bitmapUrl, boolean fullQuality) {
		// The old image is removed first, so an empty URL leaves the view blank.
		imageView.setImageBitmap(null);

		if (CommonUtils.isEmpty(bitmapUrl)) {
			return;
		}

		ImageUtils.loadImage(getContext(), imageView, bitmapUrl, fullQuality);
	}

	private void setImageBitmap(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	@SuppressWarnings("unchecked")
	public T getImageView() {
		return (T)imageView;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// A change to a zero size keeps the deferred load waiting.
		if (w == 0 || h == 0) {
			return;
		}

		// pendingLoad is cleared before running, so later size changes do not load the same URL again.
		if (pendingLoad != null) {
			Runnable load = pendingLoad;
			pendingLoad = null;
			load.run();
		}
	}

	/**
	 * Sets a bitmap to be displayed in this view, by URL.
	 * @param bitmapUrl URL of the bitmap, or null to clear the image
	 */
	public void setBitmapUrl(String bitmapUrl) {
		requestBitmap(bitmapUrl, false);
	}

	/**
	 * Sets a bitmap to be displayed in this view, by URL, loaded in full quality. <br/>
	 * The bitmap is loaded right away, without waiting for this view to be measured.
	 * @param bitmapUrl URL of the bitmap, or null to clear the image
	 */
	public void setBitmapUrlFullQuality(String bitmapUrl) {
		requestBitmap(bitmapUrl, true);
	}

	/**
	 * Sets the given image resource in this view.
	 * @param image The image resources from which to load an image.
	 */
	public void setImage(@Nullable ImageUtils.ImageResource image) {
		// Priority order is drawable, URL, resource id, bitmap. A null image clears the URL image
		// but leaves the background drawable as it is.
		if (image == null) {
			setBitmapUrl(null);
		}
		else if (image.drawable != null) {
			setBackgroundDrawable(image.drawable);
			setBitmapUrl(null);
		}
		else if (!CommonUtils.isEmpty(image.url)) {
			setBackgroundDrawable(null);
			setBitmapUrl(image.url);
		}
		else if (image.resId != -1) {
			setBackgroundDrawable(null);
			pendingLoad = null;
			setImageResource(image.resId);
		}
		else if (image.bitmap != null) {
			setBackgroundDrawable(null);
			pendingLoad = null;
			setImageBitmap(image.bitmap);
		}
		else {
			setBackgroundDrawable(null);
			setBitmapUrl(null);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		// Failures are printed and not rethrown.
		try {
			imageView.setImageDrawable(drawable);
		} catch (Throwable t) { t.printStackTrace(); }
	}

	public void setImageResource(int resId) {
		try {
			ImageUtils.setImage(getContext(), imageView, resId);
		} catch (Throwable t) { t.printStackTrace(); }
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		imageView.setScaleType(scaleType);
	}
	
}

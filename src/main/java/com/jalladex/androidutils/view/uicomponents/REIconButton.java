package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A tappable icon: a flat-colored, rotatable icon centered in a frame with touch feedback. The
 * icon takes android:src and the flat color attributes from XML, and follows the button's
 * pressed and enabled states.
 */
public class REIconButton extends RERippleFrameLayout {

	private ViewWithRotatableFlatScaledBackground iconImageView;

	public REIconButton(Context context) {
		super(context);
		init(context, null);
	}

	public REIconButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		iconImageView = new ViewWithRotatableFlatScaledBackground(context);
		if (attrs != null) {
			iconImageView.applyAttributes(context, attrs);

			TypedArray a = context.obtainStyledAttributes(attrs, new int[] { android.R.attr.src });
			try {
				iconImageView.setImageDrawable(a.getDrawable(0));
			} finally {
				a.recycle();
			}
		}
		addView(iconImageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public ViewWithRotatableFlatScaledBackground getIconImageView() {
		return iconImageView;
	}

	/**
	 * Spins the icon (a refresh in progress) until turned off.
	 */
	public void setRotateAnimationOn(boolean rotateAnimationOn) {
		iconImageView.setRotateAnimationOn(rotateAnimationOn);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		iconImageView.setEnabled(enabled);
	}
}

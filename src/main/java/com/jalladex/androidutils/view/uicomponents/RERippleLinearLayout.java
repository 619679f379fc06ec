/*
 * LinearLayout that applies ripple touch feedback from RERippleTouchFeedbackView.Attrs during
 * construction and reports itself to accessibility services as a Button.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class RERippleLinearLayout extends LinearLayout {
	public RERippleLinearLayout(Context context) {
		super(context);
		applyRippleAttributes(context, null);
	}
	public RERippleLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRippleAttributes(context, attrs);
	}
	/**
	 * The three-argument LinearLayout constructor is marked for API level 11 and up.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public RERippleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyRippleAttributes(context, attrs);
	}

	/**
	 * Each constructor runs this; the code-only constructor passes null attrs, so only the default
	 * effect type 1 and the Attrs defaults apply.
	 */
	private void applyRippleAttributes(Context context, AttributeSet attrs) {
		// effect type 1 is the default
		RERippleTouchFeedbackView.Attrs rippleAttrs =
				new RERippleTouchFeedbackView.Attrs(context, attrs, 1);
		rippleAttrs.apply(getContext(), this);
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		// Accessibility services announce the layout as a button.
		return Button.class.getName();
	}
}

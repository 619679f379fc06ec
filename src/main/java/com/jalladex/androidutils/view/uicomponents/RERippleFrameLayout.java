/*
 * FrameLayout that applies ripple touch feedback from RERippleTouchFeedbackView.Attrs during
 * construction and reports itself to accessibility services as a Button.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.FrameLayout;

public class RERippleFrameLayout extends FrameLayout {
	public RERippleFrameLayout(Context context) {
		super(context);
		applyRippleAttributes(context, null);
	}
	public RERippleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyRippleAttributes(context, attrs);
	}
	public RERippleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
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

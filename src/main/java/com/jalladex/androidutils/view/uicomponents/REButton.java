package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button whose touch feedback comes from its ripple attributes (in XML, or set later with
 * setREStyle). Without a ripple effect its own background stays.
 */
public class REButton extends AppCompatButton {

	/** Effect 10 leaves the view's background as it is. */
	private static final int NO_EFFECT = 10;

	private boolean ignoreBrandingRefresh = false;
	private RERippleTouchFeedbackView.Attrs reStyle;
	private CharSequence accessibilityClassName;

	public REButton(Context context) {
		super(context);
		setREStyle(new RERippleTouchFeedbackView.Attrs(context, null, NO_EFFECT));
	}

	public REButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setREStyle(new RERippleTouchFeedbackView.Attrs(context, attrs, NO_EFFECT));
	}

	public REButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setREStyle(new RERippleTouchFeedbackView.Attrs(context, attrs, NO_EFFECT));
	}

	/**
	 * Installs the style's touch feedback as this button's background.
	 */
	public void setREStyle(RERippleTouchFeedbackView.Attrs style) {
		this.reStyle = style;
		style.apply(getContext(), this);
	}

	/**
	 * The class name reported to accessibility services in place of the button's own; null
	 * restores it.
	 */
	public void setAccessibilityClassName(CharSequence accessibilityClassName) {
		this.accessibilityClassName = accessibilityClassName;
	}

	@Override
	public CharSequence getAccessibilityClassName() {
		return accessibilityClassName == null ? super.getAccessibilityClassName() : accessibilityClassName;
	}

	/**
	 * While set, attaching the button keeps the background it has instead of applying its style
	 * again; for a caller that installed its own background.
	 */
	public void setIgnoreBrandingRefresh(boolean ignoreBrandingRefresh) {
		this.ignoreBrandingRefresh = ignoreBrandingRefresh;
	}

	/**
	 * Effects 0 and 8 take the theme color current when applied, so they are applied again on
	 * attach to pick up a branding color that came after the button was made.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (ignoreBrandingRefresh || reStyle == null) return;
		if (reStyle.effectType == 0 || reStyle.effectType == 8) {
			reStyle.apply(getContext(), this);
		}
	}
}

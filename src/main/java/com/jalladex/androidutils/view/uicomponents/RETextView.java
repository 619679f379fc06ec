/*
 * Text view that uses the theme color for links, and for the text when its default color is 0.
 * When a touch ends with text selected, it reports that selection to TrackingDispatcher. When the
 * view holds accessibility focus, it announces any new text it is given.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import app.accessibility.AccessibilityHelper;
import app.action.ActionContext;
import app.analytics.AnalyticsActionParams;
import app.tracking.TrackingDispatcher;
import app.theme.ThemeColors;

public class RETextView extends AppCompatTextView {

	/**
	 * True by default; false makes onTouchEvent behave like the plain text view, with no tracking.
	 */
	private boolean handleLinkClickAnalytics = true;
	private AnalyticsActionParams linkClickAnalyticsParams = null;

	public RETextView(Context context) {
		super(context);
		setup();
	}
	
	private void setup() {
		applyThemeColors();
	}
	
	@Nullable
	private String getCurrentlySelectedText() {
		final int start = getSelectionStart();
		final int end = getSelectionEnd();
		
		// Both ends at -1 means nothing is selected.
		if (start == -1 && end == -1) {
			return null; // No selection
		}
		
		final CharSequence text = getText();
		
		// Clamps both ends into the text and orders them. For a length-10 text with start 12 and
		// end 4, from = 10 and to = 4, which gives subSequence(4, 10).
		final int from = Math.min(Math.max(0, start), text.length());
		final int to = end == -1 || end > text.length() ? text.length() : end;
		return text.subSequence(Math.min(from, to), Math.max(from, to)).toString();
	}
	
	public void applyThemeColors() {
		int currentColor = getTextColors().getDefaultColor();
		int themeColor = ThemeColors.getThemeColor(getContext() );

		// The current color is replaced only when its default is 0; link color is always switched
		// to the theme.
		if (currentColor == 0) {
			setTextColor(themeColor);
		}

		setLinkTextColor(themeColor);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (!handleLinkClickAnalytics) {
			return super.onTouchEvent(event);
		}

		// Tracking text selection:
		ActionContext curContext = TrackingDispatcher.getViewContextInfo(this);
		
		// Read before super.onTouchEvent, which can change or clear the selection, so the
		// selection held when this event arrived is what gets tracked.
		String currentSelectedText = getCurrentlySelectedText();
		
		// Only a finger lift while a selection exists is tracked.
		boolean trackTouch = event.getAction() == MotionEvent.ACTION_UP && currentSelectedText != null;

		boolean result = super.onTouchEvent(event);

		if (trackTouch) {
			TrackingDispatcher.bindViewProperty(this, curContext, currentSelectedText, linkClickAnalyticsParams);
		}

		return result;
	}

	public void setHandleLinkClickAnalytics(boolean handleLinkClickAnalytics) {
		this.handleLinkClickAnalytics = handleLinkClickAnalytics;
	}
	public void setLinkClickAnalyticsActionParams(AnalyticsActionParams actionParams) {
		this.linkClickAnalyticsParams = actionParams;
	}

	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		super.setText(text, type);
		// Only announced while the view holds accessibility focus, so text set on views elsewhere
		// on screen stays silent.
		if (text != null && isAccessibilityFocused() ) {
			AccessibilityHelper.announce(getContext(), text.toString() );
		}
	}


	public RETextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setup();
	}

	public RETextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setup();
	}
}

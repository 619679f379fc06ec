/*
 * Section header built from an inflated layout that holds a title and a top and a bottom
 * separator. Each constructor routes to applyAttributes. It inflates the layout into this
 * LinearLayout, finds the three children, reads the title, the all-caps flag and the separator
 * flags from styled attributes, and applies them through the public setters. Callers can use the
 * same setters later to change the header.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.format.StyleableAttrs;
import app.format.UiUtils;
import app.resources2.ResourceIds;

public class REListSectionHeader extends LinearLayout {
	
	private View topSeparator;
	private TextView titleView;
	private View bottomSeparator;
	
	public REListSectionHeader(Context context) {
		super(context);
		applyAttributes(null);
	}
	
	public REListSectionHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}
	
	public REListSectionHeader(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs);
	}
	
	private void applyAttributes(AttributeSet attrs) {
		final LayoutInflater inflater = UiUtils.getLayoutInflater2(getContext());
		// Inflating with this as the root attaches the children here, so the findViewById lookups
		// below can find them.
		inflater.inflate(LayoutIds.sectionHeader, this);
		topSeparator = findViewById(ResourceIds.topSeparator);
		titleView = (TextView) findViewById(ResourceIds.titleView);
		bottomSeparator = findViewById(ResourceIds.bottomSeparator);
		
		CharSequence titleText = null;
		boolean textAllCaps = false;
		boolean topVisible = false;
		boolean bottomVisible = false;
		
		final TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.sectionHeaderAttrs, 0, 0);
		try {
			
			// If reading any attribute throws, the exception is printed and the values already
			// read stay; any not yet read keep their defaults: no title, no caps, both separators
			// hidden.
			titleText = ta.getText(StyleableAttrs.titleText);
			textAllCaps = ta.getBoolean(StyleableAttrs.textAllCaps, false);
			topVisible = ta.getBoolean(StyleableAttrs.topSeparatorVisible, false);
			bottomVisible = ta.getBoolean(StyleableAttrs.bottomSeparatorVisible, false);
			
		}
		catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			ta.recycle();
		}
		
		titleText = titleText == null ? "" : titleText;
		
		setTopSeparatorVisible(topVisible);
		setText(titleText);
		setTextAllCaps(textAllCaps);
		setBottomSeparatorVisible(bottomVisible);
	}
	
	public void setTopSeparatorVisible(boolean visible) {
			// GONE, not INVISIBLE, so a hidden separator takes no space in the layout.
			topSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setBottomSeparatorVisible(boolean visible) {
		bottomSeparator.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	
	public void setText(@Nullable final CharSequence newText) {
		// titleView is null when the inflated layout has no view with that id; the text setters
		// then do nothing.
		if (titleView == null) {
			return;
		}
		if (newText == null) {
			titleView.setText("");
		}
		else {
			titleView.setText(newText);
		}
	}
	
	public void setTextAllCaps(boolean allcaps) {
		if (titleView == null) {
			return;
		}
		titleView.setAllCaps(allcaps);
	}
}

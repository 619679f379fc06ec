/*
 * Renders a selectable row button from a pair of a Boolean selected flag and the button text, and
 * rebuilds the button's ripple style on every bind. The constructor only fixes the vertical
 * padding.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView.Attrs;
import com.jalladex.view.MainViewController;

import app.theme.ThemeColors;

import tuple.SimplePair;

/**
 * Displays a button that can be activated (selected) or deactivated (not selected)
 */
@SuppressWarnings("deprecation")
public final class SchoolPersonaSelectionButtonViewHolder extends AbstractREViewHolder<SimplePair> {
	public final REButton rowButton;

	SchoolPersonaSelectionButtonViewHolder(MainViewController mainView, ViewGroup parent) {
		super(mainView, parent);

		rowButton = rootView.findViewById(ResourceIds.rowButton);

		// Converts 12 dp to pixels, truncates it to int and applies it to the top and bottom. The
		// left and right padding keep their layout values.
		final int py = (int) UiUtils.dpToPx(controller.getActivity(), 12);
		rowButton.setPadding(rowButton.getPaddingLeft(), py, rowButton.getPaddingRight(), py);
	}

	public static SchoolPersonaSelectionButtonViewHolder getViewHolder(MainViewController mainView, ViewGroup parent, View previousItemView, SimplePair data) {
		return getViewHolder(SchoolPersonaSelectionButtonViewHolder.class, mainView, parent, previousItemView, data);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.schoolPersonaSelectionButton;
	}

	/**
	 * @param data Pair of the selected flag and the button text
	 */
	@Override
	public void setViewHolderContent(SimplePair data) {
		final int attrs;
		int rippleColor;
		int highlightColor;
		int textColor;
		// Unboxing throws if the first element is null or not a Boolean. The second element must
		// be a CharSequence.
		final boolean selected = (Boolean) data.getFirst();

		if (selected) {
			attrs = 15;
			rippleColor = ThemeColors.getThemeColor(controller.getActivity());
			highlightColor = rippleColor;
			textColor = Color.WHITE;
		} else {
			attrs = 16;
			rippleColor = Color.WHITE;
			highlightColor = UiUtils.getColor(controller.getActivity(), ColorIds.unselectedButtonColor);
			textColor = highlightColor;
		}

		// A fresh Attrs built from the chosen style value has its ripple and highlight colors
		// overwritten before it is applied. Selected uses the theme color for both, with white
		// text. Unselected uses a white ripple, with unselectedButtonColor for the highlight and
		// the text.
		final Attrs s = new Attrs(controller.getActivity(), null, attrs);
		s.rippleColor = rippleColor;
		s.highlightColor = highlightColor;
		rowButton.setREStyle(s);

		rowButton.setTextColor(textColor);

		rowButton.setText((CharSequence) data.getSecond());
	}
}

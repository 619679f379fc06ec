/*
 * Shows one school email address in a row whose background marks whether it matches.
 * getViewHolderRootView builds the holder through the inherited factory and then applies the
 * matching background.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.MainViewController;

@SuppressWarnings("deprecation")
public class SchoolEmailViewHolder extends AbstractREViewHolder<String> {
	final TextView displayTextView;

	SchoolEmailViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
		super(mainView, parent);

		displayTextView = rootView.findViewById(ResourceIds.schoolEmailDisplayText);
	}

	public static View getViewHolderRootView(MainViewController mainView, ViewGroup parent, View previousItemView, String schoolEmail, boolean isMatchingInfoElement) {
		final SchoolEmailViewHolder viewHolder = getViewHolder(SchoolEmailViewHolder.class, mainView, parent, previousItemView, schoolEmail);

		// The inherited factory may yield null. That null is passed on, so the caller must handle
		// it.
		if (viewHolder == null) {
			return null;
		}

		viewHolder.setMatching(isMatchingInfoElement);

		return viewHolder.rootView;
	}

	@Override
	protected int getLayoutResId() { return LayoutIds.schoolEmailItem; }

	void setMatching(boolean isMatching) {
		// Each call sets one of the two backgrounds, so a reused row never keeps the other state.
		if (isMatching) {
			displayTextView.setBackgroundResource(DrawableIds.MATCHING_BACKGROUND);
		} else {
			displayTextView.setBackgroundResource(DrawableIds.NOT_MATCHING_BACKGROUND);
		}
	}

	@Override
	protected void setViewHolderContent(String schoolEmail) {
		displayTextView.setText(schoolEmail);
	}
}

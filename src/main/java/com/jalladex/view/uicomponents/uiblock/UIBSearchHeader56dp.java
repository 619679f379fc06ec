/*
 * A 56dp search header. It supplies a layout and the ids of its back button, text field, clear
 * button and progress bar to AbstractUIBSearchField, which works with the search through those
 * ids. After the base setup, it also fixes the order in which a screen reader moves through the
 * header's controls.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.accessibility.AccessibilityHelper;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSearchHeader56dp extends AbstractUIBSearchField<UIBSearchHeader56dp.Params> {

	public final static class Params extends AbstractUIBSearchField.Params<UIBSearchHeader56dp> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}//Params

	UIBSearchHeader56dp(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_search_header_56dp;
	}

	@Override
	protected void initView(View rootView) {
		// The traversal order uses the same id getters as below, so an id changed in the layout
		// only needs its getter updated.
		super.initView(rootView);
		
		// accessibility traversal: back button, search field, clear button
		AccessibilityHelper.setTraversalOrderByIds(rootView, getBackButtonViewId(), getEditTextViewId(), getClearSearchButtonViewId());
	}

	/**
	 * Protected here while the other id getters are public; the home header variant makes this one
	 * public.
	 */
	@Override
	protected int getBackButtonViewId() {
		return ResourceIds.uib_search_header_56dp_back;
	}
	
	@Override
	public int getEditTextViewId() {
		return ResourceIds.uib_search_header_56dp_edit_text;
	}
	
	@Override
	public int getClearSearchButtonViewId() {
		return ResourceIds.uib_search_header_56dp_clear;
	}
	
	@Override
	public int getProgressbarViewId() {
		return ResourceIds.uib_search_header_56dp_progressbar;
	}
}

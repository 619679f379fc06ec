/*
 * The home-screen search header. It supplies its own layout and the ids of its back button, text
 * field, clear button and progress bar to AbstractUIBSearchField. Unlike the 56dp variant, it does
 * not override initView and sets no accessibility traversal order.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSearchHeaderHome extends AbstractUIBSearchField<UIBSearchHeaderHome.Params> {

	public final static class Params extends AbstractUIBSearchField.Params<UIBSearchHeaderHome> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}//Params

	UIBSearchHeaderHome(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_search_header_home;
	}

	/**
	 * Made public here, whereas the 56dp header keeps this getter protected.
	 */
	@Override
	public int getBackButtonViewId() {
		return ResourceIds.uib_search_header_home_back;
	}
	
	@Override
	public int getEditTextViewId() {
		return ResourceIds.uib_search_header_home_edit_text;
	}
	
	@Override
	public int getClearSearchButtonViewId() {
		return ResourceIds.uib_search_header_home_clear;
	}
	
	@Override
	public int getProgressbarViewId() {
		return ResourceIds.uib_search_header_home_progressbar;
	}
}

/*
 * Shows a radio button whose checked state and label come only from Params, with optional padding
 * applied to the block's root view. The button itself takes no clicks, long clicks or focus, so
 * taps reach the block instead. Changing the selection means applying new Params with setSelected.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.jalladex.androidutils.view.uicomponents.RERadioButton;

import ui.theme.ViewPadding;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBRadioButton extends AbstractUIB<UIBRadioButton.Params> {
	
	private RERadioButton mRadioButton;
	
	UIBRadioButton(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_radio_button;
	}
	
	@Override
	protected void initView(View inflatedView) {
		mRadioButton = inflatedView.findViewById(ResourceIds.uib_radio_button);
		
		// With these three turned off, a tap cannot toggle the button on its own; its checked
		// state only changes through params.
		mRadioButton.setClickable(false);
		mRadioButton.setLongClickable(false);
		mRadioButton.setFocusable(false);
	}
	
	@Override
	protected void applyParams(@NonNull Params _params) {
		super.applyParams(_params);
		
		mRadioButton.setChecked(_params.selected);
		mRadioButton.setText(_params.text);
		
		ViewPadding.applyPadding(_params.paddingValues, getInflatedView());
	}
	
	public static final class Params extends AbstractUIBParams<UIBRadioButton> {
		@Nullable
		private String text;
		
		@Nullable
		private ViewPadding paddingValues;
		
		/**
		 * Defaults to false, so the button shows unchecked unless setSelected(true) is called.
		 */
		private boolean selected;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		public Params setPaddingValues(@Nullable ViewPadding res) {
		    paddingValues = res;
			return this;
		}
		
		public Params setSelected(boolean _selected) {
			selected = _selected;
			return this;
		}
		
		public Params setText(@Nullable String _text) {
			text = _text;
			return this;
		}
		
		/**
		 * The string resource is resolved at once with the params' context, not when the params
		 * are applied.
		 */
		public Params setText(@StringRes int strResId) {
			text = context.getString(strResId);
			return this;
		}
	}
}

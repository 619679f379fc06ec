/*
 * Base for a search field block that binds a back button and a text field from subclass-supplied
 * view ids. It forces the field to plain text input, and applyParams does nothing.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

/**
 * Extends the raw AbstractUIB type, so applyParams below takes AbstractUIBParams rather than P.
 */
public abstract class AbstractUIBSearchField<P extends AbstractUIBSearchField.Params> extends AbstractUIB {

	public View backButton;
	public EditText editText;
	
	AbstractUIBSearchField(@NonNull Context context) {
		super(context);
	}

	@Override
	protected void initView(View rootView) {
		backButton = rootView.findViewById(getBackButtonViewId());
		editText = rootView.findViewById(getEditTextViewId());
		// Sets plain single-class text input on every initView, replacing any input type from the
		// layout.
		editText.setInputType(InputType.TYPE_CLASS_TEXT);
	}

	/**
	 * No params are applied, so setting params changes nothing in the view.
	 */
	@Override
	protected void applyParams(@NonNull AbstractUIBParams params) {}
	
	// ==== INFLATED VIEW RESOURCE IDs ====
	
	protected abstract int getBackButtonViewId();
	/**
	 * Public so other code can look up the clear button and progress bar by these ids. Only the
	 * back button and text field are bound here.
	 */
	public abstract int getEditTextViewId();
	public abstract int getClearSearchButtonViewId();
	public abstract int getProgressbarViewId();

	// ==== ABSTRACT PARAMS ====
	
	public static class Params<T extends AbstractUIBSearchField> extends AbstractUIBParams<AbstractUIBSearchField> {

		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
}

/*
 * Shows one recorded form answer as text on a white row. Params holds the answer text and its
 * color, and applyParams copies both onto the single TextView found in initView.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBFormBlockMultiResponse extends AbstractUIB<UIBFormBlockMultiResponse.Params> {
	
	private TextView answerTextView;
	
	public UIBFormBlockMultiResponse(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_form_block_multi_response;
	}

	@Override
	protected void initView(View mainView) {
		answerTextView = mainView.findViewById(ResourceIds.uib_form_block_multi_response_answer);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// A null answer text is passed straight to the TextView.
		answerTextView.setText(params.formBlockResponseAnswerText);
		answerTextView.setTextColor(params.answerTextColor);
	}
	
	public static class Params extends AbstractUIBParams<UIBFormBlockMultiResponse> {
		@Nullable
		private String formBlockResponseAnswerText;
		
		@ColorInt
		private int answerTextColor;
		
		/**
		 * Defaults to a white background and the answer text color from resources, so a caller
		 * only overrides what differs.
		 */
		public Params(@NonNull Context context) {
			super(context);
			setBackgroundColor(Color.WHITE);
			
			this.answerTextColor = UiUtils.getColor(context, ColorIds.form_block_answer_text);
		}

		public Params setAnswerTextColor(int answerTextColor) {
			this.answerTextColor = answerTextColor;
			return this;
		}
		
		public Params setFormBlockResponseAnswerText(@Nullable String formBlockResponseAnswerText) {
			this.formBlockResponseAnswerText = formBlockResponseAnswerText;
			return this;
		}
		
		/**
		 * Resolves the string resource through the Params context and stores it like a plain
		 * string.
		 */
		public Params setFormBlockResponseAnswerText(@StringRes int formBlockResponseAnswerText) {
			setFormBlockResponseAnswerText(this.context.getString(formBlockResponseAnswerText));
			return this;
		}
		
	}
	
}

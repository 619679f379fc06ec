/*
 * Shows a section title beside a plain count in parentheses. applyParams passes the title resource
 * id and string to the base class's setTextViewText and formats the count itself, so no
 * pluralisation or number formatting is applied.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBListSectionTitleWithRawCount extends AbstractUIB<UIBListSectionTitleWithRawCount.Params> {
	
	private TextView titleTextView;
	private TextView countTextView;
	
	UIBListSectionTitleWithRawCount(@NonNull Context context) {
		super(context);
	}
	
	@Override protected int getLayoutResId() {
		return LayoutIds.uib_list_section_title_with_raw_count;
	}

	@Override
	protected void initView(View inflatedView) {
		titleTextView = inflatedView.findViewById(ResourceIds.uib_list_section_title_with_raw_count_title); 
		countTextView = inflatedView.findViewById(ResourceIds.uib_list_section_title_with_raw_count_count);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		setTextViewText(titleTextView, params.titleTextResId, params.titleText);
		// Plain string concatenation: a count of 5 shows as "(5)", the default 0 as "(0)" and -1
		// as "(-1)".
		setTextViewText(countTextView, null, "("+params.count+")");
	}
	
	public static final class Params extends AbstractUIBParams<UIBListSectionTitleWithRawCount> {
		/**
		 * Defaults to 0, so a row whose count is never set still displays "(0)".
		 */
		int count = 0;
		@Nullable String titleText;
		@Nullable @StringRes Integer titleTextResId;
		
		public Params(@NonNull Context context) {
			super(context);
		}
	
		public Params setCount(int count) {
			this.count = count;
			return this;
		}
		
		public Params setTitleText(@Nullable String titleText) {
			this.titleText = titleText;
			return this;
		}
	
		public Params setTitleTextResId(@Nullable @StringRes Integer titleTextResId) {
			this.titleTextResId = titleTextResId;
			return this;
		}
	}
	
}

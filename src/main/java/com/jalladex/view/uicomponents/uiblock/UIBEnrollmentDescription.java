/*
 * A text block for enrollment descriptions and for instructor or requisite lines, using the shared
 * text behaviour of its base class. The base class sets the text, and this class only adds
 * detail-view padding and a larger line limit when that flag is set.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.UiUtils;

public class UIBEnrollmentDescription extends AbstractUIBText<UIBEnrollmentDescription.Params> {

	UIBEnrollmentDescription(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getContentTextViewId() { return ResourceIds.enrollmentDescriptionText; }
	
	@Override
	protected int getLayoutResId() { return LayoutIds.enrollmentDescription; }
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Detail mode adds 16dp horizontal and 4dp vertical padding, converted to pixels, and
		// raises the line limit to 120 so long descriptions show in full.
		if (Boolean.TRUE.equals(params.isDetailView)) {
			int horizontalPadding = (int)UiUtils.dpToPx(context, 16);
			int verticalPadding   = (int)UiUtils.dpToPx(context, 4);
			TextView textView = getInflatedView().findViewById(ResourceIds.enrollmentDescriptionText);
			textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
			// The limit is raised only in detail mode; without the flag the text view keeps the
			// limit from its layout.
			textView.setMaxLines(120);
		}
	}
	
	public static final class Params extends AbstractUIBText.Params<UIBEnrollmentDescription> {
		
		/**
		 * Stays null unless setIsDetailView is called, and that setter can only store TRUE.
		 */
		@Nullable private Boolean isDetailView;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		Params setIsDetailView() { this.isDetailView = Boolean.TRUE; return this; }
	}
}

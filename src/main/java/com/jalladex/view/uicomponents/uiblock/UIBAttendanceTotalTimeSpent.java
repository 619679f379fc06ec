/*
 * Shows the same duration text as UIBAttendanceTimeSpent, but inflates the total-time layout and
 * writes into that layout's own text view.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

@SuppressWarnings("NullableProblems")
public class UIBAttendanceTotalTimeSpent extends UIBAttendanceTimeSpent {
	
	UIBAttendanceTotalTimeSpent(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.attendanceTotalTimeSpent;
	}
	
	@Override
	protected int getContentTextViewId() {
		return ResourceIds.attendanceTotalTimeSpentText;
	}
}

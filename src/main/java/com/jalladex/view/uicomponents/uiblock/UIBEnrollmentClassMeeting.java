/*
 * Shows one class meeting as two pairs of text views: days with times, and building with room.
 * Builder setters turn blank strings into null. applyParams hides a whole pair only when both of
 * its values are null. An optional detail-view flag adds fixed padding around the block.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import app.format.UiUtils;

public class UIBEnrollmentClassMeeting extends AbstractUIB<UIBEnrollmentClassMeeting.Params> {
	
	private TextView dayOfWeekView;
	private TextView timesView;
	private TextView buildingView;
	private TextView roomView;
	
	UIBEnrollmentClassMeeting(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() { return LayoutIds.enrollmentClassMeeting; }
	
	@Override
	protected void initView(View inflatedView) {
		dayOfWeekView = inflatedView.findViewById(ResourceIds.enrollmentClassMeetingDays);
		timesView 	  = inflatedView.findViewById(ResourceIds.enrollmentClassMeetingTimes);
		buildingView  = inflatedView.findViewById(ResourceIds.enrollmentClassMeetingBuilding);
		roomView 	  = inflatedView.findViewById(ResourceIds.enrollmentClassMeetingRoom);
		
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// The padding applies only once setIsDetailView has been called; otherwise the padding
		// from the layout is left as it is.
		if (Boolean.TRUE.equals(params.isDetailView)) {
			// The sizes are given in dp and converted to pixels, so the spacing stays the same
			// across screen densities.
			int horizontalPadding = (int)UiUtils.dpToPx(context, 16);
			int verticalPadding   = (int)UiUtils.dpToPx(context, 4);
			getInflatedView().setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
		}
		
		// A pair is hidden only when both values are missing; if one is present, both views are
		// given text and the missing one is set to null text.
		if (params.daysOfWeek == null && params.times == null) {
			dayOfWeekView.setVisibility(View.GONE);
			timesView.setVisibility(View.GONE);
		} else {
			dayOfWeekView.setText(params.daysOfWeek);
			timesView.setText(params.times);
		}

		// Same rule as for days and times: building and room are hidden together or shown
		// together.
		if (params.building == null && params.room == null) {
			buildingView.setVisibility(View.GONE);
			roomView.setVisibility(View.GONE);
		} else {
			buildingView.setText(params.building);
			roomView.setText(params.room);
		}
	}
	
	public static final class Params extends AbstractUIBParams<UIBEnrollmentClassMeeting> {
		
		@Nullable private String  daysOfWeek;
		@Nullable private String  times;
		@Nullable private String  building;
		@Nullable private String  room;
		/**
		 * A Boolean that stays null unless setIsDetailView is called; the only value its setter
		 * can store is TRUE.
		 */
		@Nullable private Boolean isDetailView;
		
		public Params(@NonNull Context context) {
			super(context);
		}
		
		/**
		 * Turning blanks into null here lets applyParams test only for null; for example a room of
		 * "   " is stored as null and counts as absent.
		 */
		Params setDaysOfWeek(@Nullable     String daysOfWeek) { this.daysOfWeek    = CommonUtils.isBlank(daysOfWeek) ? null : daysOfWeek;   return this; }
		Params setTimes(     @Nullable     String times)      { this.times         = CommonUtils.isBlank(times)      ? null : times;        return this; }
		Params setBuilding(  @Nullable     String building)   { this.building      = CommonUtils.isBlank(building)   ? null : building;     return this; }
		Params setRoom(      @Nullable     String room)       { this.room          = CommonUtils.isBlank(room)       ? null : room;         return this; }
		Params setIsDetailView()                                { this.isDetailView  = Boolean.TRUE;                                       return this; }
	}
}

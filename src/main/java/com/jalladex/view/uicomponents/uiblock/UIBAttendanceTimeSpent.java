/*
 * Formats how long a user attended, from check-in and check-out epoch seconds, as localized hour
 * and minute plurals, and shows the result in a text block. The static helpers are shared:
 * UIBAttendanceEntry calls getAttendanceDurationText, and the public overloads accept an
 * attendance entry. Durations are cut to whole minutes before formatting.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;

import app.resources2.LayoutIds;
import app.resources2.PluralIds;
import app.resources2.ResourceIds;

@SuppressWarnings("NullableProblems")
public class UIBAttendanceTimeSpent extends AbstractUIBText<UIBAttendanceTimeSpent.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBText.Params<UIBAttendanceTimeSpent> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
	UIBAttendanceTimeSpent(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.attendanceTimeSpent;
	}
	
	@Override
	protected int getContentTextViewId() {
		return ResourceIds.attendanceTimeSpentText;
	}
	
	public void locallySetAttendanceDataRun(long checkin_time_epoch, long check_out_time_epoch) {
		// Uses the long plural forms. When there is no duration, the null result is passed
		// straight to setText.
		setText(getAttendanceDurationText(context, checkin_time_epoch, check_out_time_epoch, false));
	}
	
	@Override
	public void locallySetAttendanceDataRun(@NonNull final EventAttendanceController eventController) {
		locallySetAttendanceDataRun(eventController.check_in_time_epoch, eventController.check_out_time_epoch);
	}
	
	private static int getHoursPluralResId(boolean isShortText) {
		return isShortText ? PluralIds.hoursPluralShort : PluralIds.hoursPluralLong;
	}
	
	private static int getMinutesPluralResId(boolean isShortText) {
		return isShortText ? PluralIds.minutesPluralShort : PluralIds.minutesPluralLong;
	}
	
	@Nullable
	static String getAttendanceDurationText(@NonNull Context context, long check_in_time_epoch, long check_out_time_epoch, boolean isShortText) {
		// There is no duration when checkout is -1 or earlier than checkin; callers then get null.
		if (!hasAttendanceDuration(check_in_time_epoch, check_out_time_epoch)) 
			return null;
		
		final long previouslyAttendanceTimeSeconds = UIBAttendanceTimeSpent.calculateEntryAttendedTime(check_in_time_epoch, check_out_time_epoch);
		
		// Example: checkin 1000 and checkout 4725 give 3725 s, truncated to 3720 s, so 62 minutes.
		// That splits into 1 hour and 2 minutes, returned as the hours plural, a space, then the
		// minutes plural.
		int minutes = (int) Math.floor((double)previouslyAttendanceTimeSeconds / (double)60);
		int hours = minutes / 60;
		minutes = minutes % 60; 
		
		if (hours == 0) {
			// Under one minute, including equal checkin and checkout, the text is "< " plus the
			// one-minute plural rather than zero.
			if (minutes == 0) 
				return "< " + context.getResources().getQuantityString(getMinutesPluralResId(isShortText), 1, 1);
			else 
				return context.getResources().getQuantityString(getMinutesPluralResId(isShortText), minutes, minutes);
		}else {
			if (minutes == 0) 
				return context.getResources().getQuantityString(getHoursPluralResId(isShortText), hours, hours);
			else 
				return context.getResources().getQuantityString(getHoursPluralResId(isShortText), hours, hours) + " " +
						context.getResources().getQuantityString(getMinutesPluralResId(isShortText), minutes, minutes);
		}
	}
	
	private static boolean hasAttendanceDuration(long check_in_time_epoch, long check_out_time_epoch) {
		// -1 marks a missing checkout.
		return check_out_time_epoch != -1 && check_out_time_epoch >= check_in_time_epoch;
	}
	
	public static boolean hasAttendanceDuration(@Nullable AttendanceEntryInterface attendanceEntry) {
		if (attendanceEntry == null) 
			return false;
		return hasAttendanceDuration(attendanceEntry.getCheckinTimeEpoch(), attendanceEntry.getCheckoutTimeEpoch());
	}
	
	/**
	 * Returns 0 both for null and for entries without a duration, so 0 does not tell those cases
	 * apart from attendance shorter than a minute.
	 */
	public static long calculateEntryAttendedTime(@Nullable AttendanceEntryInterface entry) {
		if (entry == null) 
			return 0;
		
		if (!hasAttendanceDuration(entry))
			return 0;
		
		return calculateEntryAttendedTime(entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch());
	}
	
	private static long calculateEntryAttendedTime(long check_in_time_epoch, long check_out_time_epoch) {
		final long attendanceSeconds = check_out_time_epoch - check_in_time_epoch;
		// Integer division drops leftover seconds: 119 s becomes 60 s.
		final long attendanceSecondsToMinuteBoundary = (attendanceSeconds / 60) * 60;
		
		return attendanceSecondsToMinuteBoundary; // seconds are ignored
	}
}

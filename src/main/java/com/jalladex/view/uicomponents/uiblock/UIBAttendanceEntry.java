/*
 * Fills one attendance row with text and the user's rating, laying out that text according to the
 * concrete type of the entry. It reuses the rating bar and feedback text handling of
 * UIBAttendanceFeedback, but points them at this layout's own view ids through the overridden id
 * getters. initView must therefore run on the inflated layout before setAttendanceData writes to
 * the views.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

@SuppressWarnings("NullableProblems")
public class UIBAttendanceEntry extends UIBAttendanceFeedback {
	
	private TextView titleTextView;
	private TextView subTitleTextView;
	private TextView sideTextView;
	
	UIBAttendanceEntry(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.attendanceEntry;
	}
	
	@Override
	protected int getRatingBarLayoutResId() {
		return ResourceIds.attendanceEntryRatingBar;
	}
	
	@Override
	protected int getFeedbackTextViewLayoutResId() {
		return ResourceIds.attendanceEntryFeedbackText;
	}
	
	@Override
	protected void initView(View inflatedView) {
		// The parent looks up the rating bar and feedback text through the overridden getters, so
		// this call binds those fields to this layout's ids; without it setMyRating would have no
		// views.
		super.initView(inflatedView);
		
		titleTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceEntryTitle);
		
		subTitleTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceEntrySubtitle);
		
		sideTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceEntrySideText);
	}
	
	public void setAttendanceData(@NonNull final AttendanceEntryInterface entry) {
		
		if (entry instanceof UserEvent) {
			
			// A UserEvent shows its title, a long-form duration as the subtitle, and the
			// check-in/out times of day at the side.
			setTextViewTextWithVisibily(titleTextView, entry.getTitle());
			
			// Null when checkout is -1 or earlier than checkin; the subtitle then receives null
			// instead of a formatted string.
			String durationText = UIBAttendanceTimeSpent.getAttendanceDurationText(context,  entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch(), false);
			if (durationText == null) 
				setTextViewTextWithVisibily(subTitleTextView, null);
			else 
				setTextViewTextWithVisibily(subTitleTextView, context.getString(ResourceIds2.attendanceDurationFormat, durationText));
			
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceGlobalLog.getTimesOfDayString(context, entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch()));
			
		}else if (entry instanceof UnifiedAttendanceLog) {
			
			// For a UnifiedAttendanceLog, the subtitle is the check-in date-time followed by "-"
			// and the checkout time of day. The checkout part is added only when a checkout exists
			// (not -1).
			String endTimeText = "";
			if (entry.getCheckoutTimeEpoch() != -1)
				endTimeText = "-" + RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(entry.getCheckoutTimeEpoch()));
			
			setTextViewTextWithVisibily(titleTextView, entry.getTitle()); 
			
			setTextViewTextWithVisibily(subTitleTextView, RETimeFormatter.dateTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(entry.getCheckinTimeEpoch()), false) + endTimeText);
			
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceTimeSpent.getAttendanceDurationText(context,  entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch(), true));
			
		}else {
			
			// Any other entry type shows the date-time range as the title, passes null as the
			// subtitle, and puts the short duration at the side.
			String endTimeText = "";
			if (entry.getCheckoutTimeEpoch() != -1)
				endTimeText = "-" + RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(entry.getCheckoutTimeEpoch()));
			
			setTextViewTextWithVisibily(titleTextView, RETimeFormatter.dateTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(entry.getCheckinTimeEpoch()), false) + endTimeText);
			
			setTextViewTextWithVisibily(subTitleTextView, null);
			
			setTextViewTextWithVisibily(sideTextView, UIBAttendanceTimeSpent.getAttendanceDurationText(context,  entry.getCheckinTimeEpoch(), entry.getCheckoutTimeEpoch(), true));
			
		}
		
		// Applied to every entry type. A rating of null or -1 hides the bar, and empty feedback
		// text hides the text view.
		setMyRating(entry.getUserFeedbackRatingPercent());
		setMyRatingText(entry.getUserFeedbackText());
	}
}

/*
 * Shows the current user's rating and feedback text for an event once it has ended, and is the
 * base for UIBAttendanceEntry, which swaps in its own view ids. locallySetAttendanceDataRun uses
 * the event controller to decide whether the block appears at all. It may also trigger a one-time
 * prompt for a rating. setMyRating and setMyRatingText then show or hide the two views.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;

import app.json.CommonUtils;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

@SuppressWarnings("NullableProblems")
public class UIBAttendanceFeedback extends AbstractUIB<UIBAttendanceFeedback.Params> implements AbstractUIBAttendance {
	
	public static final class Params extends AbstractUIBParams<UIBAttendanceFeedback> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
	private RETintableRatingBar feedbackRatingBar;
	private TextView feedbackTextView;
	
	UIBAttendanceFeedback(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.attendanceFeedback;
	}
	
	/**
	 * Package-private hooks read by initView; subclasses override them to bind the same fields to
	 * another layout.
	 */
	int getRatingBarLayoutResId() {
		return ResourceIds.attendanceFeedbackRatingBar;
	}
	
	int getFeedbackTextViewLayoutResId() {
		return ResourceIds.attendanceFeedbackText;
	}
	
	@Override
	protected void initView(View inflatedView) {
		feedbackRatingBar = (RETintableRatingBar) inflatedView.findViewById(getRatingBarLayoutResId());
		feedbackTextView = (TextView) inflatedView.findViewById(getFeedbackTextViewLayoutResId());
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {}
	
	
	
	// the automatic rating prompt is shown only once
	private boolean autoAssessmentPromptDone;
	
	@Override
	public void locallySetAttendanceDataRun(@NonNull final EventAttendanceController eventController) {
		
		final Integer user_rating_percent_to_show;
		// Ratings count only when they are enabled in settings, the event has a positive rating
		// scale, and attendance can be verified by QR host, QR user or deep link.
		boolean ratingsEnabled = eventController.controller.getAppState().getSettings().isRatingEnabled() &&
				eventController.rating_scale_maximum > 0 && (eventController.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.QR_HOST.intCode) ||
				eventController.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.QR_USER.intCode) || eventController.attend_verification_methods.contains(AttendanceEntryInterface.AttendanceMethod.DEEP_LINK.intCode));
		
		// Boolean.TRUE.equals treats a null verification flag as not verified, so the block stays
		// hidden.
		if (System.currentTimeMillis() > eventController.eventEndTimeMillis && ratingsEnabled && Boolean.TRUE.equals(eventController.user_attend_verified)) {
			user_rating_percent_to_show = eventController.user_rating_percent;
			// -1 means no rating yet. The prompt runs at most once per block instance because the
			// flag is never reset, even when this method is called repeatedly.
			if (eventController.user_rating_percent == -1 && !autoAssessmentPromptDone) {
				autoAssessmentPromptDone = true;
				eventController.editMyRatingActionRunnable.run();				
			}
		}else
			user_rating_percent_to_show = null;
		
		if (user_rating_percent_to_show == null) 
			getInflatedView().setVisibility(View.GONE);
		else {
			// With a rating of -1 the block is still shown, but setMyRating hides only the bar,
			// leaving room for the feedback text.
			getInflatedView().setVisibility(View.VISIBLE);
			setMyRating(user_rating_percent_to_show);
			setMyRatingText(eventController.user_feedback_text);
		}
	}
	
	void setMyRating(@Nullable Integer user_rating_percent) {
		// Null and -1 both mean no rating, so the bar is hidden rather than drawn empty.
		if (user_rating_percent == null || user_rating_percent == -1) 
			feedbackRatingBar.setVisibility(View.GONE);
		else {
			feedbackRatingBar.setVisibility(View.VISIBLE);
			feedbackRatingBar.setRatingPercent(user_rating_percent);
		}
	}
	
	void setMyRatingText(String user_feedback_text) {
		if (CommonUtils.isEmpty(user_feedback_text))
			feedbackTextView.setVisibility(View.GONE);
		else {
			feedbackTextView.setVisibility(View.VISIBLE);
			feedbackTextView.setText(user_feedback_text);
		}
	}
}

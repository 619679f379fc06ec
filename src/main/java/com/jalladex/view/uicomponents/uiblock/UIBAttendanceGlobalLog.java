/*
 * Renders one entry of a combined attendance log: an optional header line, the related object's
 * thumbnail, title and parent name, the check-in/out times, and the user's rating and feedback.
 * The static getTimesOfDayString is also used by UIBAttendanceEntry, so both blocks format times
 * the same way. initView must fill the view fields before setAttendanceData writes to them.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.utils.RETimeFormatter;

import app.format.ImageUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

@SuppressWarnings("NullableProblems")
public class UIBAttendanceGlobalLog extends AbstractUIB<UIBAttendanceGlobalLog.Params> {
	
	public static final class Params extends AbstractUIBParams<UIBAttendanceGlobalLog> {
		public Params(@NonNull Context context) {
			super(context);
		}
	}
	
	/**
	 * Receives the header text passed to setAttendanceData, which may be null.
	 */
	private TextView headerSeparatorTextView;
	private UIBVThumbImage avatarImageView;
	private TextView titleTextView;
	private TextView subtitleTextView;
	private TextView timeTextView;
	private RETintableRatingBar ratingBar;
	private TextView ratingTextView;
	
	UIBAttendanceGlobalLog(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.attendanceGlobalLog;
	}
	
	@Override
	protected void initView(View inflatedView) {
		headerSeparatorTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceGlobalLogHeaderSeparator);
		
		avatarImageView = (UIBVThumbImage) inflatedView.findViewById(ResourceIds.attendanceGlobalLogAvatar);
		
		titleTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceGlobalLogTitle);
		
		subtitleTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceGlobalLogSubtitle);
		
		timeTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceGlobalLogTime);
		
		ratingBar = (RETintableRatingBar) inflatedView.findViewById(ResourceIds.attendanceGlobalLogRatingBar);
		
		ratingTextView = (TextView) inflatedView.findViewById(ResourceIds.attendanceGlobalLogRatingText);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {}
	
	/**
	 * Both arguments are epoch seconds. A checkout of -1 means no checkout yet, so only the
	 * check-in time of day is returned. Otherwise both timestamps go to the formatter for a
	 * time-with-duration string.
	 */
	@NonNull
	static String getTimesOfDayString(@NonNull Context context, long checkinTimeEpoch, long checkoutTimeEpoch) {
		if (checkoutTimeEpoch == -1) 
			return RETimeFormatter.timeOfDayToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(checkinTimeEpoch));
		else 
			return RETimeFormatter.timeWithDurationToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(checkinTimeEpoch), RETimeFormatter.Timestamp.fromEpochSeconds(checkoutTimeEpoch));
	}
	
	public void setAttendanceData(@Nullable String isSelectedNameText, @NonNull UnifiedAttendanceLog unifiedEntry) {
		
		setTextViewTextWithVisibily(headerSeparatorTextView, isSelectedNameText);
		
		// The avatar gets freshly built params on each call, taken from the related object's
		// thumbnail URL.
		avatarImageView.setParams(new UIBThumbImage.Params(context).setImage(new ImageUtils.ImageResource(unifiedEntry.related_obj.img_thumb_url)));
		
		setTextViewTextWithVisibily(titleTextView, unifiedEntry.related_obj.title); 
		
		setTextViewTextWithVisibily(subtitleTextView, unifiedEntry.related_obj.parent_name);
		
		String timeText = getTimesOfDayString(context, unifiedEntry.checkin_epoch, unifiedEntry.checkout_epoch);
		
		setTextViewTextWithVisibily(timeTextView, timeText);
		
		// The percentage may be null; setRating treats that like -1.
		setRating(unifiedEntry.user_rating_percent);
		
		setTextViewTextWithVisibily(ratingTextView, unifiedEntry.user_feedback_text);
	}
	
	private void setRating(@Nullable Integer user_rating_percent) {
		// Same rule as UIBAttendanceFeedback.setMyRating: null or -1 hides the bar, and any other
		// value is shown as a percentage.
		if (user_rating_percent == null || user_rating_percent == -1) 
			ratingBar.setVisibility(View.GONE);
		else {
			ratingBar.setVisibility(View.VISIBLE);
			ratingBar.setRatingPercent(user_rating_percent);
		}
	}
}

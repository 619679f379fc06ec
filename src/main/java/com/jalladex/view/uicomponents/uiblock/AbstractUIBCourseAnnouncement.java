/*
 * Shows a school course announcement. The shared header (course name, unread marker, subject,
 * publish time) is filled here, while subclasses fill the body through setBodyTextFromSGT. The
 * static factory picks the raw or HTML variant depending on whether the announcement has HTML
 * content. The Params builder carries the display flags into applyParams.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;

import app.resources2.ResourceIds;

public abstract class AbstractUIBCourseAnnouncement<T extends AbstractUIBCourseAnnouncement.Params> extends AbstractUIB<T> {
	
	public static Params<?> createUIBPFromSchoolCourseAnnouncement(@NonNull Context context, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
		final Params<?> uibp;
		// An empty message_html falls back to the raw variant; any HTML content selects the HTML
		// variant.
		if (CommonUtils.isEmpty(schoolCourseAnnouncement.message_html)) {
			uibp = new UIBSchoolCourseAnnouncementRaw.Params(context, schoolCourseAnnouncement);
		} else {
			uibp = new UIBSchoolCourseAnnouncementHTML.Params(context, schoolCourseAnnouncement);
		}
		return uibp;
	}

	private TextView courseNameTextView;
	private View unreadContainer;
	private TextView titleTextView;
	private TextView addedTimeTextView;
	
	AbstractUIBCourseAnnouncement(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected void initView(View inflatedView) {
		courseNameTextView = (TextView)	inflatedView.findViewById(ResourceIds.course_announcement_course_name);
		unreadContainer	   =			inflatedView.findViewById(ResourceIds.course_announcement_unread_container);
		titleTextView      = (TextView) inflatedView.findViewById(ResourceIds.course_announcement_title);
		addedTimeTextView  = (TextView) inflatedView.findViewById(ResourceIds.course_announcement_added_time);
	}
	
	@Override
	protected void applyParams(@NonNull T params) {
		super.applyParams(params);
		
		final SchoolCourseAnnouncement schoolCourseAnnouncement = params.schoolCourseAnnouncement;
		
		if (CommonUtils.isEmpty(params.courseName)) {
			courseNameTextView.setVisibility(View.GONE);
		} else {
			courseNameTextView.setVisibility(View.VISIBLE);
			courseNameTextView.setText(params.courseName);
		}
		
		// The marker shows only for unread announcements, and Params starts as read, so it stays
		// hidden unless setRead(false) is called.
		unreadContainer.setVisibility(params.isRead ? View.GONE : View.VISIBLE);
		
		// Summary mode clips the subject to one line; otherwise the line count is effectively
		// unlimited.
		titleTextView.setMaxLines(params.summaryViewMode ? 1 : Integer.MAX_VALUE);
		titleTextView.setText(schoolCourseAnnouncement.subject);
		
		setBodyTextFromSGT(params, schoolCourseAnnouncement);
		
		// publish_time is taken as epoch seconds and shown as a relative past time.
		addedTimeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(schoolCourseAnnouncement.publish_time)));
	}
	
	protected abstract void setBodyTextFromSGT(@NonNull T params, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement);
	
	public static abstract class Params<T extends AbstractUIBCourseAnnouncement> extends AbstractUIBParams<T> {
		
		@Nullable
		String courseName;
		boolean isRead;
		boolean summaryViewMode;
		@NonNull
		public final SchoolCourseAnnouncement schoolCourseAnnouncement;
		
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement schoolCourseAnnouncement) {
			super(context);
			// These defaults are overridden by the chained setters; the background stays white
			// unless changed.
			isRead = true; //by default it is read
			setBackgroundColor(Color.WHITE);
			this.schoolCourseAnnouncement = schoolCourseAnnouncement;
		}
		
		/**
		 * Setters return this so they can be chained after construction; a null or empty name
		 * hides the course name view.
		 */
		public Params<T> setCourseName(@Nullable String courseName) {
			this.courseName = courseName;
			return this;
		}
		
		public Params<T> setRead(boolean isRead) {
			this.isRead = isRead;
			return this;
		}
		
		public Params<T> setSummaryViewMode(boolean summaryViewMode) {
			this.summaryViewMode = summaryViewMode;
			return this;
		}
		
	}
}

/*
 * Shows a course announcement in compact form: subject, publish time and plain message, with
 * colors chosen by read state. Params requires the announcement when it is built and holds a read
 * flag that defaults to false. applyParams turns that flag into an icon color and a text color,
 * then fills the three text views from the announcement.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.utils.RETimeFormatter;

import app.resources2.ColorIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.format.UiUtils;

public class UIBSchoolCourseAnnouncementCompact extends AbstractUIB<UIBSchoolCourseAnnouncementCompact.Params> {
	
	private TextView titleTextView;
	private TextView timeTextView;
	private TextView messageTextView;
	private ViewWithFlatScaledBackground iconView;
	
	public UIBSchoolCourseAnnouncementCompact(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_school_course_announcement_compact;
	}
	
	@Override
	protected void initView(View rootView) {
		iconView = rootView.findViewById(ResourceIds.uib_announcement_compact_icon);
		titleTextView = rootView.findViewById(ResourceIds.uib_announcement_compact_title);
		timeTextView = rootView.findViewById(ResourceIds.uib_announcement_compact_time);
		messageTextView = rootView.findViewById(ResourceIds.uib_announcement_compact_message);
	}
	
	@Override
	protected void applyParams(@NonNull Params params) {
		super.applyParams(params);
		
		// Read: the icon is painted in the read_content color. Unread: it is painted transparent.
		int iconColor = params.isRead ? UiUtils.getColor(context, ColorIds.read_content) : Color.TRANSPARENT;

		iconView.setAllPaintColors(iconColor);
		
		// All three text views share one color: read_content when read, unread_text otherwise.
		int textColor = UiUtils.getColor(context, params.isRead ? ColorIds.read_content : ColorIds.unread_text);
		
		titleTextView.setTextColor(textColor);
		timeTextView.setTextColor(textColor);
		messageTextView.setTextColor(textColor);
		
		SchoolCourseAnnouncement sc = params.schoolCourseAnnouncement;
		
		titleTextView.setText(sc.subject);
		// publish_time is read as epoch seconds and wrapped in a Timestamp before it is formatted
		// as a past message time.
		timeTextView.setText(RETimeFormatter.pastMessageTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(sc.publish_time)));
		messageTextView.setText(sc.message);
	}
	
	public static class Params extends AbstractUIBParams<UIBSchoolCourseAnnouncementCompact> {
		
		/**
		 * Required and final, so applyParams can read its fields without a null check.
		 */
		private @NonNull final SchoolCourseAnnouncement schoolCourseAnnouncement;
		
		/**
		 * Announcements count as unread until setRead(true) is called.
		 */
		private boolean isRead = false;
		
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement sc) {
			super(context);
			this.schoolCourseAnnouncement = sc;
		}
		
		public Params setRead(boolean isRead) {
			this.isRead = isRead;
			return this;
		}
	}
}

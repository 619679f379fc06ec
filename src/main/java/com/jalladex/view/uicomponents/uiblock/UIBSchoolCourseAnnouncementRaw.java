/*
 * Course announcement variant whose body is plain message text in a TextView. Links are detected
 * automatically, except in summary mode. The shared announcement parts come from
 * AbstractUIBCourseAnnouncement; this class supplies the layout, the body view and the
 * setBodyTextFromSGT hook.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSchoolCourseAnnouncementRaw extends AbstractUIBCourseAnnouncement {

	private TextView bodyTextView;
	
	UIBSchoolCourseAnnouncementRaw(@NonNull Context context) {
		super(context);
	}
	
	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_school_course_announcement_raw;
	}
	
	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
		bodyTextView = rootView.findViewById(ResourceIds.uib_announcement_raw_body);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull SchoolCourseAnnouncement sc) {
		// The auto-link mask is set before setText because a TextView applies auto-linking to text
		// set afterwards; if the order were reversed, the new mode would not reach this message.
		if (params.summaryViewMode) {
			bodyTextView.setAutoLinkMask(0); // no links in summary mode
		}else {
			// Linkify.ALL turns web URLs, email addresses and phone numbers in the message into
			// links.
			bodyTextView.setAutoLinkMask(Linkify.ALL);
		}
		bodyTextView.setText(sc.message);
	}
	
	public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementRaw> {
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement sc) {
			super(context, sc);
		}
	}
}

/*
 * Course announcement variant whose body is HTML, shown by a web view block for local HTML. Shared
 * announcement views come from AbstractUIBCourseAnnouncement. This class adds its own layout,
 * looks up the body view and fills it in the setBodyTextFromSGT hook.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

public class UIBSchoolCourseAnnouncementHTML extends AbstractUIBCourseAnnouncement {
	
	private UIBVWebViewWithLocalHTML bodyWebView;
	
	UIBSchoolCourseAnnouncementHTML(@NonNull Context context) {
		super(context);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.uib_school_course_announcement_html;
	}
	
	@Override
	protected void initView(View rootView) {
		// super.initView runs first so the base class finds its shared views in the same root
		// before the body view is looked up.
		super.initView(rootView);
		bodyWebView = rootView.findViewById(ResourceIds.uib_announcement_html_body);
	}
	
	@Override
	protected void setBodyTextFromSGT(@NonNull AbstractUIBCourseAnnouncement.Params params, @NonNull SchoolCourseAnnouncement sc) {
		// Builds fresh web-view Params from message_html on each call; summaryViewMode from params
		// is not consulted here.
		bodyWebView.setParams(new UIBWebViewWithLocalHTML.Params(context).setRawHTMLText(sc.message_html));
	}
	
	public static class Params extends AbstractUIBCourseAnnouncement.Params<UIBSchoolCourseAnnouncementHTML> {
		public Params(@NonNull Context context, @NonNull SchoolCourseAnnouncement sc) {
			super(context, sc);
		}
	}
}

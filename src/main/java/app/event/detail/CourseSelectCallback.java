/*
 * Passes the result of a course lookup, which may be null, to CourseSelectRunnable on the UI
 * thread, along with the event and the fallback label.
 */
package app.event.detail;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

class CourseSelectCallback extends NullableResultCallback<SchoolCourse>{
	/**
	 * Shown when the lookup returns no course.
	 */
	final String defaultLabel;
	final UserEvent event;
	final UserEventEditPage page;
	
	CourseSelectCallback(UserEventEditPage page, String defaultCourseLabel, UserEvent newUserEvent) {
		this.page = page;
		this.defaultLabel = defaultCourseLabel;
		this.event = newUserEvent;
	}

	@Override
	public void result(SchoolCourse course) {
		page.controller.getMainActivity().runOnUiThread(new CourseSelectRunnable(this, course));
	}
}

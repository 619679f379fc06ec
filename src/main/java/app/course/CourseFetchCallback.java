/*
 * Third link of the page's calendar load. It receives the course fetched by id and posts an
 * ApplyCourseRunnable to the UI thread, carrying both that course and the calendar list from the
 * earlier step.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.json.NullableResultCallback;

import java.util.List;

class CourseFetchCallback extends NullableResultCallback<SchoolCourse> {
  final CoursesListCallback parent;
  final List<UserCalendar> list;

  CourseFetchCallback(CoursesListCallback parent, List<UserCalendar> calendars) {
    this.parent = parent;
    this.list = calendars;
  }

  @Override
  public void result(SchoolCourse course) {
    parent.page.controller.getMainActivity().runOnUiThread(new ApplyCourseRunnable(this, course));
  }
}

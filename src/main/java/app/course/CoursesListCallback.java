/*
 * Receives the course calendars during the page's load, keeps them, and fetches the course by the
 * page's current request id, continuing in CourseFetchCallback.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.json.ResultCallback;

import java.util.List;

class CoursesListCallback extends ResultCallback<List<UserCalendar>> {
  final CourseInfoPage page;

  CoursesListCallback(CourseInfoPage page) {
    this.page = page;
  }

  @Override
  public void result(List<UserCalendar> calendars) {
    page.controller.getSyncService().getClockScheduler().getCourse(page.state.requestId, new CourseFetchCallback(this, calendars));
  }
}

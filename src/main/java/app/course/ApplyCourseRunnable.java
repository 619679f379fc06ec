/*
 * Applies a fetched course and the course calendars to the page on the UI thread, then clears the
 * calendar-load flag and lets the page finish if idle.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;

class ApplyCourseRunnable implements Runnable {
  final CourseFetchCallback fetch;
  final SchoolCourse course;

  ApplyCourseRunnable(CourseFetchCallback fetch, SchoolCourse course) {
    this.fetch = fetch;
    this.course = course;
  }

  @Override
  public void run() {
    fetch.parent.page.setCourseData(fetch.list, course);
    fetch.parent.page.calendarLoadPending = false;
    fetch.parent.page.finishLoadIfIdle();
  }
}

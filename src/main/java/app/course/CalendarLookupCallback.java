/*
 * Second step of saving a chosen section. Given the course calendars, it looks for one named after
 * the course code and saves the section's times into it. The constructor captures everything the
 * save step needs, because the lookup answers later through this callback.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;

import app.json.ResultCallback;
import app.planner.model.TypedItemParams;

import java.util.List;

class CalendarLookupCallback extends ResultCallback<List<UserCalendar>> {
  final String calendarName;
  final MainViewController viewController;
  final CourseDetails details;
  final CourseInfoPage page;
  final List<SchoolCourseTime> times;

  CalendarLookupCallback(String name, MainViewController mv, CourseDetails d, CourseInfoPage p, List<SchoolCourseTime> t) {
    calendarName = name;
    viewController = mv;
    details = d;
    page = p;
    times = t;
  }

  @Override
  public void result(List<UserCalendar> calendars) {
    UserCalendar matched = CourseInfoPage.findCalendarByName(calendarName, calendars);
    // No calendar of that name exists, so one of type 1 is created with that name, and the save
    // continues in CalendarCreateCallback once it exists.
    if (matched == null) {
      viewController.getController().getSyncService().getNetworkScheduler().addUserCalendarAsync((TypedItemParams) new TypedItemParams(1, calendarName).setSource(new CalendarCreateCallback(this)));
      return;
    }
    CourseInfoPage.saveTimesOnUi(viewController, details, page, matched, times);
  }
}

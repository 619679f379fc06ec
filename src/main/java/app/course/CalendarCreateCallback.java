/*
 * Receives the calendar created when no course calendar matched and passes it, possibly null, with
 * the stored times to the UI-thread save step.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.json.NullableResultCallback;

class CalendarCreateCallback extends NullableResultCallback<UserCalendar> {
  final CalendarLookupCallback parent;

  CalendarCreateCallback(CalendarLookupCallback parent) {
    this.parent = parent;
  }

  @Override
  public void result(UserCalendar calendar) {
    CourseInfoPage.saveTimesOnUi(parent.viewController, parent.details, parent.page, calendar, parent.times);
  }
}

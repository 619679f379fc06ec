/*
 * Second step of the course load: receives the student's calendar list, keeps only the calendars
 * UserCalendar.isCoursesCalendar accepts, hands them to CourseDetails.applyCalendars and then
 * delivers the shared details object through the callback held by the CourseLoadCallback that
 * created it. A null response ends the chain with a null result.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.ArrayList;
import java.util.List;

class CalendarsLoadCallback extends GetRequestCallBack<ResourcesListResource> {

    final CourseLoadCallback outer;
    final SchoolCourse course;

    CalendarsLoadCallback(CourseLoadCallback outer, SchoolCourse course) {
        this.outer = outer;
        this.course = course;
    }

    protected void onCalendarsLoaded(ResourcesListResource response) {
        // A null list means the calendar request failed, and the caller still gets exactly one
        // result: null.
        if (response == null) {
            outer.callback.result(null);
            return;
        }

        List<UserCalendar> responseCalendars = new ArrayList<>();
        for (Object item : response.resourcesList) {
            UserCalendar calendar = (UserCalendar) item;
            if (UserCalendar.isCoursesCalendar(calendar.type)) responseCalendars.add(calendar);
        }

        CourseDetails.applyCalendars(outer.details, course, responseCalendars);

        outer.callback.result(outer.details);
    }

    @Override
    protected void requestResult(ResourcesListResource rez) {
        onCalendarsLoaded(rez);
    }
}

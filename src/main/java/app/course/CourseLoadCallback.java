/*
 * First step of the course load: on a non-null course it groups the times into the shared
 * CourseDetails and chains a calendar request. The CalendarsLoadCallback of that request reads
 * callback and details back from this object. A null course reports null at once and stops the
 * chain.
 */
package app.course;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.content.MainActivityController;
import app.json.NullableResultCallback;

/**
 * onCourseLoaded: we have the basic course info, we now also need the calendars of the student.
 */
class CourseLoadCallback extends GetRequestCallBack<SchoolCourse> {
    final NullableResultCallback callback;
    final CourseDetails details;
    final MainActivityController controller;

    CourseLoadCallback(NullableResultCallback callback, CourseDetails details, MainActivityController controller) {
        this.callback = callback;
        this.details = details;
        this.controller = controller;
    }

    protected void onCourseLoaded(SchoolCourse course) {
        if (course == null) {
            callback.result(null);
            return;
        }

        // Grouping runs before the calendar request, so it is finished by the time the result is
        // delivered.
        CourseDetails.groupTimes(details, course);

        controller.getServerRequests().getUserCalendars(
                new CalendarsLoadCallback(this, course));

    }

    @Override
    protected void requestResult(SchoolCourse s) {
        onCourseLoaded(s);
    }
}

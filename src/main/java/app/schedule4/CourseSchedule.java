/*
 * Pairs a calendar and a course with that course's time entries in that calendar; ScheduleIndex
 * builds it through the package-private constructor and passes in the times list it grouped.
 */
package app.schedule4;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.Collection;

public final class CourseSchedule {
	public final UserCalendar calendar;
	public final SchoolCourse course;
	public final Collection times;
	
	CourseSchedule(UserCalendar calendar, SchoolCourse course, Collection times) {
		this.calendar = calendar;
		this.course = course;
		this.times = times;
	}
}

/*
 * Agenda entry for one scheduled course session, identified by its course time. Title and detail
 * come from the course, and the location comes from the session's time slot.
 */
package app.schedule.items;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import app.json.CommonUtils;
import app.schedule4.CalendarDate;

public class CourseSessionAgendaItem extends CalendarAgendaItem {
	private final SchoolCourseTime courseTime;
	
	public CourseSessionAgendaItem(CalendarDate source, UserCalendar calendar, SchoolCourse course, SchoolCourseTime courseTime, int dayStart, int dayEnd) {
		// Sessions are never all-day, so one is ongoing only when it covers the whole source day.
		super(source, calendar, course, false, dayStart, dayEnd);
		this.courseTime = courseTime;
	}
	
	@Override
	public SchoolCourse getCourse() {
		return super.getCourse();
	}
	
	/**
	 * Uses the course name, or the course code when the name is empty.
	 */
	@Override
	public final String getTitle() {
		SchoolCourse course = getCourse();
		return CommonUtils.isEmpty(course.course_name) ? course.course_code : course.course_name;
	}

	/**
	 * Returns the code only when the name is the title, so the code is not shown twice.
	 */
	@Override
	public final String getDetail() {
		SchoolCourse course = getCourse();
		return CommonUtils.isEmpty(course.course_name) ? null : course.course_code;
	}
	
	@Override
	public String getLocation() {
		return courseTime.location;
	}
	
	/**
	 * Two sessions are the same when their course-time ids match.
	 */
	@Override
	public boolean isSameAs(AgendaItem item) {
		return (item instanceof CourseSessionAgendaItem) ? (((CourseSessionAgendaItem) item).courseTime.id == courseTime.id) : false;
	}
	
	@Override
	public UserCalendar getCalendar() {
		return super.getCalendar();
	}


}

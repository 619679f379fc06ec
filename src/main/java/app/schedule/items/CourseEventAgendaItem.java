/*
 * Course-linked event shown at a single point in the day.
 */
package app.schedule.items;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.schedule4.CalendarDate;

public class CourseEventAgendaItem extends EventAgendaItem {

	public CourseEventAgendaItem(CalendarDate source, UserCalendar calendar, UserEvent event, SchoolCourse course, int day) {
		// start and end are both day, so the item spans no time.
		super(source, calendar, event, course, day, day);
	}
	
	@Override
	public UserCalendar getCalendar() {
		return super.getCalendar();
	}
	
	/**
	 * Shows the course code as the location instead of the event's own location; this is null when
	 * there is no course.
	 */
	@Override
	public String getLocation() {
		SchoolCourse course = getCourse();
		return course == null ? null : course.course_code;
	}
	
}

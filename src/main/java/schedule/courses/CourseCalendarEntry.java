/*
 * Flattens a schedule index into one list: for each calendar key in the grouped times, one entry
 * with a null course, then one entry per course under that calendar. A null index gives an empty
 * list.
 */
package schedule.courses;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.schedule4.ScheduleIndex;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseCalendarEntry {

	/**
	 * Null marks the calendar's own header entry made by buildEntries.
	 */
	public final SchoolCourse course; // may be null
	public final UserCalendar calendar;
	
	public CourseCalendarEntry(SchoolCourse course, UserCalendar calendar) {
		this.course = course;
		this.calendar = calendar;
	}
	
	public static List<CourseCalendarEntry> buildEntries(ScheduleIndex scheduleIndex) {
		List<CourseCalendarEntry> entries = new ArrayList<CourseCalendarEntry>();
		if (scheduleIndex != null) {
			Map<UserCalendar, ? extends Map<SchoolCourse, ?>> groupedTimes = scheduleIndex.getGroupedTimes();
			for (UserCalendar calendar : groupedTimes.keySet()) {
				// The header is added before the null check, so a calendar with no course map
				// still appears once.
				entries.add(new CourseCalendarEntry(null, calendar));
				Map<SchoolCourse, ?> map = groupedTimes.get(calendar);
				if (map == null) {
					continue;
				}
				for (SchoolCourse course : map.keySet()) {
					entries.add(new CourseCalendarEntry(course, calendar));
				}
			}
		}
		return entries;
	}
}

/*
 * Builds two views of a course schedule at construction. The first is a flat list of every course
 * time. The second maps each courses-type calendar to a map from course to CourseSchedule.
 * Calendars are filtered to the courses type and indexed by id, and courses are indexed by id.
 * Times whose calendar id is missing from that index are left out of the grouped view but stay in
 * the flat list. The getters return the stored collections themselves.
 */
package app.schedule4;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ScheduleIndex {
	private final Collection allTimes;
	private final Map groupedTimes;

	public ScheduleIndex(Collection calendars, Collection schedule) {
		// Filtering first means only courses calendars can be found by id, which is how times in
		// other calendars are left out of the grouping.
		Map calendarsById = indexCalendarsById(filterCoursesCalendars(calendars));
		Map coursesById = indexCoursesById(schedule);

		allTimes = collectTimes(schedule);
		groupedTimes = groupTimes(schedule, calendarsById, coursesById);
	}

	private static Map indexCalendarsById(Collection calendars) {
		Map res = new HashMap();

		for (Iterator iter = calendars.iterator(); iter.hasNext();) {
			UserCalendar calendar = (UserCalendar) iter.next();

			// If two calendars share an id, the later one replaces the earlier.
			res.put(calendar.id, calendar);
		}

		return res;
	}

	private static List filterCoursesCalendars(Collection calendars) {
		List res = new ArrayList();

		for (Iterator iter = calendars.iterator(); iter.hasNext();) {
			UserCalendar calendar = (UserCalendar) iter.next();

			if (UserCalendar.isCoursesCalendar(calendar.type))
				res.add(calendar);
		}

		return res;
	}

	private static Map indexCoursesById(Collection courses) {
		Map res = new HashMap();

		for (Iterator iter = courses.iterator(); iter.hasNext();) {
			SchoolCourse course = (SchoolCourse) iter.next();

			res.put(course.id, course);
		}

		return res;
	}

	/**
	 * The first pass collects times per (calendar id, course id) pair. The second resolves each
	 * pair back to objects and nests them as calendar, then course, then CourseSchedule. A course
	 * C with times in calendars A, A and B yields res[A][C] holding two times and res[B][C]
	 * holding one.
	 */
	private static Map groupTimes(Collection schedule, Map calendarsById, Map coursesById) {
		Map res = new HashMap();
		Map coursesCalendarsMap = new HashMap();

		for (Iterator iter = schedule.iterator(); iter.hasNext();) {
			SchoolCourse course = (SchoolCourse) iter.next();

			for (Iterator iter2 = course.time_info.iterator(); iter2.hasNext();) {
				SchoolCourseTime time = (SchoolCourseTime) iter2.next();

				UserCalendar calendar = (UserCalendar) calendarsById.get(time.calendar_id);

				if (calendar == null)
					continue;

				// The key goes into a HashMap, so the grouping depends on SimplePair's equals and
				// hashCode.
				SimplePair key = new SimplePair(calendar.id, course.id);

				Collection timesForCalendar = (Collection) coursesCalendarsMap.get(key);
				if (timesForCalendar == null) {
					timesForCalendar = new ArrayList();
					coursesCalendarsMap.put(key, timesForCalendar);
				}

				timesForCalendar.add(time);
			}
		}

		for (Iterator iter = coursesCalendarsMap.keySet().iterator(); iter.hasNext();) {
			SimplePair key = (SimplePair) iter.next();

			UserCalendar calendar = (UserCalendar) calendarsById.get(key.getFirst());
			SchoolCourse course = (SchoolCourse) coursesById.get(key.getSecond());
			Collection times = (Collection) coursesCalendarsMap.get(key);

			// Pairs whose ids do not resolve are skipped.
			if (calendar == null || course == null || times == null)
				continue;

			// The outer map is keyed by UserCalendar objects and the inner one by SchoolCourse
			// objects, so lookups depend on those classes' equality.
			Map coursesSchedules = (Map) res.get(calendar);
			if (coursesSchedules == null) {
				coursesSchedules = new HashMap();
				res.put(calendar, coursesSchedules);
			}

			coursesSchedules.put(course, new CourseSchedule(calendar, course, times));
		}

		return res;
	}

	private static Collection collectTimes(Collection courses) {
		Collection res = new ArrayList();

		for (Iterator iter = courses.iterator(); iter.hasNext();) {
			SchoolCourse course = (SchoolCourse) iter.next();

			// Keeps every time whatever its calendar, duplicates included.
			res.addAll(course.time_info);
		}

		return res;
	}

	public Collection getAllTimes() {
		return allTimes;
	}

	public Map getGroupedTimes() {
		return groupedTimes;
	}

}

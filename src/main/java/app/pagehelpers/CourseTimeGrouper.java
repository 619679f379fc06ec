/*
 * Groups course times per calendar into sets that share the same code, section, times, active
 * dates and place, and orders those sets for display. addCourseTimes fills a two-level map from
 * calendar id to CourseTimeKey to a list sorted by day, dropping repeats of a day within a set.
 * getCourseTimesForCalendar then returns one calendar's sets sorted by section name, section type,
 * first weekday and earliest start. The static helpers turn one set into time text and active-date
 * text.
 */
package app.pagehelpers;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.utils.RETimeFormatter;

import app.json.CommonUtils;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Helper class for grouping and sorting course times
 */
public class CourseTimeGrouper{
	
	private static final String EMPTY_STRING = "";
    
	/**
	 * Orders by the difference of the raw day_of_week codes, so codes 2 and 5 give -3. A null
	 * argument sorts first.
	 */
	private static final Comparator DAY_OF_WEEK_COMPARATOR = new Comparator(){
		private int compareCourseTimes(SchoolCourseTime t1, SchoolCourseTime t2) {
			if (t1==null) return -1;
			if (t2==null) return 1;
			return t1.day_of_week - t2.day_of_week;
		}
		@Override
		public int compare(Object paramT1, Object paramT2) { return compareCourseTimes((SchoolCourseTime)paramT1, (SchoolCourseTime)paramT2); }	
    };
	
	/**
	 * Map: CalendarId -> CourseTimeKey -> List of SchoolCourseTime
	 */
	private final Map timesByCalendar = new HashMap();

	public CourseTimeGrouper() {
	}
	
	/**
	 * Course times without a calendar id are ignored. A new list gets its element right away,
	 * because the duplicate scan finds nothing in an empty list, so no stored list is ever empty.
	 * A time whose day_of_week already appears in its group is discarded, leaving at most one
	 * entry per day. The list is re-sorted by day after each add.
	 */
	private void addCourseTime(SchoolCourseTime courseTime) {
		final Long calendarId = courseTime.calendar_id;
		if (calendarId == null) return;
		final long calendarIdUnboxed = calendarId.longValue();
		
		Map byKey = (Map)timesByCalendar.get(calendarId);
		if (byKey == null) {
			byKey = new HashMap();
			timesByCalendar.put(calendarId, byKey);
		}
		
		final CourseTimeKey key = new CourseTimeKey(courseTime);  
		
		List courseTimes = (List)byKey.get(key);
		if (courseTimes == null) {
			courseTimes = new ArrayList();
			byKey.put(key, courseTimes);
		}
		
		for (Iterator iter = courseTimes.iterator(); iter.hasNext(); ) {
			SchoolCourseTime listCourseTime = (SchoolCourseTime)iter.next();
			if (listCourseTime.day_of_week == courseTime.day_of_week) {
				//ignore, this course time is already added
				return;
			}
		}
		courseTimes.add(courseTime);
		Collections.sort(courseTimes, DAY_OF_WEEK_COMPARATOR);			
	}
	
	/**
	 * Null lists sort before non-null ones. Sets are ordered by section name, then by the
	 * alphabetically smallest localized section type, then by first weekday in Monday-based order.
	 * Sets that start on the same day are ordered by their earliest start time.
	 */
	private int compareCourseTimeLists(Context context, List l1, List l2) {
		if (l1==null && l2==null) return 0;
		if (l1==null) return -1;
		if (l2==null) return 1;
		
		int cmp = CommonUtils.compareNullSafe(minSectionName(l1), minSectionName(l2));
		if (cmp!=0) return cmp;
		
		cmp = CommonUtils.compareNullSafe(minSectionType(context, l1), minSectionType(context, l2));
		if (cmp!=0) return cmp;
		
		int l1Min = minDayOfWeek(l1);
		int l2Min = minDayOfWeek(l2);
		if (l1Min!=l2Min) {
			return CommonUtils.compareNullSafe(l1Min, l2Min);
		} else {
			//need to consider time as well for same day classes
			return CommonUtils.compareNullSafe(earliestStartTime(l1), earliestStartTime(l2));
		}
	}
	
	private Comparator createListComparator(final Context context) {
		return new Comparator() {
			@Override
			public int compare(Object object1, Object object2) {
				return compareCourseTimeLists(context, (List)object1, (List)object2);
			}
		};
	}
	
	/**
	 * Converts each day code to a Monday-based index before taking the minimum. An empty list
	 * yields Integer.MAX_VALUE.
	 */
	private int minDayOfWeek(List l) {
		int min = Integer.MAX_VALUE;
		for (Iterator iter = l.iterator(); iter.hasNext(); ) {
			SchoolCourseTime time = (SchoolCourseTime)iter.next();
			int value = CommonUtils.toMondayBasedIndex(UserEvent.getGregorianCodeFromDayCode(time.day_of_week));
			if (value < min) {
				min = value;
			}
		}
		return min;
	}
	
	private String minSectionName(List l) {
		String min = null;
		for (Iterator iter = l.iterator(); iter.hasNext(); ) {
			SchoolCourseTime time = (SchoolCourseTime)iter.next();
			final String value = time.section_name;
			if (min == null || min.compareTo(value) < 0) {
				min = value;
			}
		}
		return min;		
	}
	
	/**
	 * Keeps the smallest non-null type name. Unknown type codes map to null and are passed over
	 * once a name is held, so null comes back only when no entry has a known type.
	 */
	private String minSectionType(Context context, List l) {
		String min = null;
		for (Iterator iter = l.iterator(); iter.hasNext(); ) {
			SchoolCourseTime time = (SchoolCourseTime)iter.next();
			final String value = getSectionTypeName(context, time.section_type);
			if (min == null || (value != null && min.compareTo(value) > 0)) {
				min = value;
			}
		}
		return min;		
	}
	
	/**
	 * An empty list yields Long.MAX_VALUE.
	 */
	private long earliestStartTime(List l) {
		long min = Long.MAX_VALUE;
		for (Iterator iter = l.iterator(); iter.hasNext(); ) {
			SchoolCourseTime time = (SchoolCourseTime)iter.next();
			final long value = time.start_time;
			if (value < min) {
				min = value;
			}
		}
		return min;
	}
	
	/**
	 * Returns the localized label for the lecture, laboratory and tutorial codes, and null for any
	 * other code.
	 */
	public static String getSectionTypeName(Context context, int type) {
		if (type == SchoolCourseTime.SectionType.LECTURE.sectionTypeCode) {
			return context.getString(ResourceIds2.schedule_event_course_lecture);
		}
		if (type == SchoolCourseTime.SectionType.LABORATORY.sectionTypeCode) {
			return context.getString(ResourceIds2.schedule_event_course_laboratory);
		}
		if (type == SchoolCourseTime.SectionType.TUTORIAL.sectionTypeCode) {
			return context.getString(ResourceIds2.schedule_event_course_tutorial);
		}
		return null;
	}
	
	public static CharSequence getTimeText(Context context, List l) {
		return getTimeTextWithDays(context, l, null);
	}
	
	/**
	 * Uses only the first entry's start and end. That fits groups from this class, because
	 * start_time and end_time are part of CourseTimeKey. With a days list, the text is that list,
	 * a space, then the time with its duration. An empty list gives an empty string.
	 */
	public static CharSequence getTimeTextWithDays(Context context, List l, List daysList) {
		if (l.isEmpty()) return EMPTY_STRING;
		
		final SchoolCourseTime first = (SchoolCourseTime)l.get(0);
		final StringBuilder sb = new StringBuilder();
		
		boolean appendDaysList = daysList != null;
		if (appendDaysList) {
			sb.append(RETimeFormatter.getDaysListToString(context.getResources(), daysList));
			sb.append(' ');
		}
		
		RETimeFormatter.Timestamp start = RETimeFormatter.Timestamp.fromSecondOffset(first.start_time);
		RETimeFormatter.Timestamp end = RETimeFormatter.Timestamp.fromSecondOffset(first.end_time);
		
		String timeText = RETimeFormatter.timeWithDurationToString(context, start, end);
		
		sb.append(timeText);
		
		return sb.toString();
	}
	
	/**
	 * An active bound of -1 is unset. With no start, the active_until string is filled with the
	 * end date; with no end, the active_from_until string gets the start date. Equal formatted
	 * dates collapse to one, and otherwise the result is start, " - ", end.
	 */
	public static String getActiveDatesText(Context context, List l) {
		if (l.isEmpty()) return EMPTY_STRING;
		
		final SchoolCourseTime first = (SchoolCourseTime)l.get(0);
		if (first.isOnGoing()) return EMPTY_STRING; //no active dates to show for on going events
		
		String from = null;
		if (first.active_from != -1L) {
			RETimeFormatter.Timestamp timestampFrom = RETimeFormatter.Timestamp.fromEpochSeconds(first.active_from);
			from = RETimeFormatter.dateToString(context, timestampFrom, Boolean.TRUE);
		}
		String until = null;
		if (first.active_until != -1L) {
			RETimeFormatter.Timestamp timestampUntil = RETimeFormatter.Timestamp.fromEpochSeconds(first.active_until);
			until = RETimeFormatter.dateToString(context, timestampUntil, Boolean.TRUE);
		 }
		
		if (from == null) return context.getString(ResourceIds2.active_until, until);
		if (until == null) return context.getString(ResourceIds2.active_from_until, from);
		if (from.equals(until)) return from;

		return from +" - "+until;
	}
	
	/**
	 * Adds the given course times to the grouper, grouped by calendar and key
	 */
	public void addCourseTimes(List courseTimes) {
		for (Iterator iter = courseTimes.iterator(); iter.hasNext(); ) {
			SchoolCourseTime time = (SchoolCourseTime)iter.next();
			addCourseTime(time);
		}
	}
	
	/**
	 * The long id is boxed to Long, which matches the Long keys stored by addCourseTime. An
	 * unknown id gives a new empty list. Otherwise the groups are copied into a new outer list and
	 * sorted using the context's section type names. Changing that outer list leaves the map
	 * alone, but the inner lists are the ones stored here.
	 */
	public List getCourseTimesForCalendar(Context context, long calendarId) {
		Map allClassesByKey = (Map)timesByCalendar.get(calendarId);
        if (allClassesByKey==null) return new ArrayList();
        
        ArrayList allClasses = new ArrayList(allClassesByKey.values());
        Collections.sort(allClasses, createListComparator(context));
        
        return new ArrayList(allClasses);
	}
	
	/**
	 * A key on which course times will be grouped together
	 */
	public static final class CourseTimeKey implements Comparable {

		public final String courseTimeCode;
		final String sectionName;
		final Long startTime;
		final Long endTime;
		final Long activeFrom;
		final Long activeUntil;
		final String location;
		final Double latitude;
		final Double longitude;
		
		public CourseTimeKey(SchoolCourseTime courseTime) {
			this(courseTime.course_time_code, courseTime.section_name, 
					courseTime.start_time, courseTime.end_time, courseTime.active_from, courseTime.active_until,
					courseTime.location, courseTime.latitude, courseTime.longitude);
		}

		/**
		 * The parameters are primitives, so the boxed numeric fields are never null even though
		 * they are typed Long and Double.
		 */
		private CourseTimeKey(String courseTimeCode, String sectionName, long startTime, long endTime,
				long activeFrom, long activeUntil, String location, double latitude, double longitude) {
			super();
			
			this.courseTimeCode = courseTimeCode;
			this.sectionName = sectionName;
			this.startTime = startTime;
			this.endTime = endTime;
			this.activeFrom = activeFrom;
			this.activeUntil = activeUntil;
			this.location = location;
			this.latitude = latitude;
			this.longitude = longitude;
		}
		
		/**
		 * Orders by code, section name, active start and start time only. End time, active end,
		 * location and coordinates take no part, so keys that equals tells apart can still compare
		 * as 0.
		 */
		public int compareKey(CourseTimeKey key2) {
			CourseTimeKey key1 = this;
			int cmp;
			
			cmp = CommonUtils.compareNullSafe(key1.courseTimeCode, key2.courseTimeCode);
			if (cmp!=0) return cmp;
			
			cmp = CommonUtils.compareNullSafe(key1.sectionName, key2.sectionName);
			if (cmp!=0) return cmp;
			
			cmp = CommonUtils.compareNullSafe(key1.activeFrom, key2.activeFrom);
			if (cmp!=0) return cmp;
			
			cmp = CommonUtils.compareNullSafe(key1.startTime, key2.startTime);
			if (cmp!=0) return cmp;
			
			return 0;
		}

		@Override
		public int compareTo(Object other) {
			return compareKey((CourseTimeKey)other);
		}
		
		@Override
		public boolean equals(Object o) {
			// Checks all nine fields null-safely. This is the identity the HashMap grouping relies
			// on.
			if (!(o instanceof CourseTimeKey)) return false;
			CourseTimeKey rh = (CourseTimeKey)o;
			
			return CommonUtils.areEqual(this.courseTimeCode, rh.courseTimeCode)
					  &&
					CommonUtils.areEqual(this.sectionName, rh.sectionName)
					 &&
					CommonUtils.areEqual(this.startTime, rh.startTime)
					&&
					CommonUtils.areEqual(this.endTime, rh.endTime)
					&&
					CommonUtils.areEqual(this.activeFrom, rh.activeFrom)
					&&
					CommonUtils.areEqual(this.activeUntil, rh.activeUntil)
					&&
					CommonUtils.areEqual(this.location, rh.location)
					&&
					CommonUtils.areEqual(this.latitude, rh.latitude)
					&&
					CommonUtils.areEqual(this.longitude, rh.longitude);

		}
		
		@Override
		public int hashCode() {
			// Sums the per-field hashes, with null fields adding 0. It covers the same nine fields
			// as equals, so equal keys hash alike.
			return CommonUtils.hashCodeOrZero(courseTimeCode)+
					CommonUtils.hashCodeOrZero(sectionName)+
					CommonUtils.hashCodeOrZero(startTime)+
					CommonUtils.hashCodeOrZero(endTime)+
					CommonUtils.hashCodeOrZero(activeFrom)+
					CommonUtils.hashCodeOrZero(activeUntil)+
					CommonUtils.hashCodeOrZero(location)+
					CommonUtils.hashCodeOrZero(latitude)+
					CommonUtils.hashCodeOrZero(longitude);
		}
		
	}
	
}

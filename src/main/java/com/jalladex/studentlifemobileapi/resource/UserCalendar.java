/*
 * Models a calendar parsed from JSON or built locally, with a type code, an active window and the
 * user's privilege level. The active window uses -1 for an open end. The millisecond getters map
 * an open end to Long.MIN_VALUE or Long.MAX_VALUE, so it sorts before or after any real time. The
 * static comparators put ongoing calendars first, then order by start, then by name and id. The
 * static read-only checks combine the calendar type with privilege_level.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

final public class UserCalendar extends AbstractResource {
	
	public static final int CALENDAR_TYPE_SCHOOL_COURSES = 1;
	public static final int CALENDAR_TYPE_USER_TODO = 3;
	public static final int CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR = 5;
	public static final int CALENDAR_TYPE_ORIENTATION_TRACK = 6;

	public static final int CALENDAR_TYPE_INTEGRATION_EVENTS = 11;
	public static final int CALENDAR_TYPE_INTEGRATION_COURSES = 10;

	public static boolean isCoursesCalendar(int calendarType) {
		return calendarType == CALENDAR_TYPE_SCHOOL_COURSES
				|| calendarType == CALENDAR_TYPE_INTEGRATION_COURSES;
	}

	public static boolean isIntegrationCalendar(int calendarType) {
		return calendarType == CALENDAR_TYPE_INTEGRATION_EVENTS
				|| calendarType == CALENDAR_TYPE_INTEGRATION_COURSES;
	}
	
	public final long id;
	public final int type;
	
	/**
	 * Color, name and the active window are not final, so they can change after construction.
	 */
	public String color;
	/**
	 * Start date
	 * Minus one means onGoing
	 */
	public long active_from;
	/**
	 * End date
	 * Minus one means onGoing
	 */
	public long active_until;
	public String name;
	public final String description;
	
	public final @NonNull List<MetadataInformation> metadata;
	
	public final boolean is_subscribed;

	public final int privilege_level;
	
	public final boolean has_user_event_attendance_log;

	public UserCalendar(String jsonParamString) {
		this(new JSONObject(jsonParamString));
	}

	public UserCalendar(JSONObject json) {
		super(json);
		id = json.getLong("id");
		type = json.getInt("type");
		color = CommonUtils.getStringOrDefault(json, "color", "");
		active_from = json.getLong("active_from");
		active_until = json.getLong("active_until");
		name = json.getString("name");
		description = json.getString("description");
		metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, json, "metadata");
		is_subscribed = CommonUtils.getBoolean(json, "is_subscribed");
		privilege_level = json.getInt("privilege_level");
		has_user_event_attendance_log = CommonUtils.getBooleanOrDefault(json, "has_user_event_attendance_log", false);
	}

	/**
	 * Builds a local calendar with no metadata, marked subscribed and with privilege_level 0. Both
	 * isReadOnlyCalendar and isReadOnlyCalendarContent therefore report it read-only.
	 */
	public UserCalendar(long id, int type, long active_from, long active_until, String name, String description, @NonNull String color) {
		super();
		this.id = id;
		this.type = type;
		this.color = color;
		this.active_from = active_from;
		this.active_until = active_until;
		this.name = name;
		this.description = description;
		metadata = new ArrayList<>();
		is_subscribed = true;
		privilege_level = 0;
		has_user_event_attendance_log = false;
	}
	
	/**
	 * Stored values are seconds; for example, 1700 becomes 1,700,000 ms. The -1 sentinel maps to
	 * Long.MIN_VALUE, an unbounded start.
	 */
	public long getActiveFromValueMillis() {
		if (active_from == -1) {
			return Long.MIN_VALUE;
		} else {
			return active_from * 1000;
		}
	}
	
	/**
	 * The -1 sentinel maps to Long.MAX_VALUE, so an open end sorts after every real end time.
	 */
	public long getActiveUntilValueMillis() {
		if (active_until == -1) {
			return Long.MAX_VALUE;
		} else {
			return active_until * 1000;
		}
	}
	
	/**
	 * A calendar is ongoing only when both ends are open; one open end is not enough.
	 */
	public boolean isOnGoing() {
		return active_from == -1 && active_until == -1;
	}
	
	/**
	 * A null calendar sorts first, and ongoing calendars sort before dated ones in both
	 * directions. Only active_from is compared, and the result is negated when descending.
	 * Example: starts 100 and 200 give -1 ascending and 1 descending. Equal starts fall through to
	 * name, then id.
	 */
	private final static int compareTermUserCalendars(UserCalendar tu1, UserCalendar tu2, boolean isAscending) {
		if (tu1 == tu2) {
			return 0;
		} else if (tu1 == null) {
			return -1;
		} else if (tu2 == null) {
			return 1;
		}
		
		boolean isOnGoing1 = tu1.isOnGoing();
		boolean isOnGoing2 = tu2.isOnGoing();
		if (isOnGoing1 != isOnGoing2) {
			if (isOnGoing1) {
				return -1;
			} else {
				return 1;
			}
		} else {
			int resultDatesCompare = (isAscending ? 1 : -1) * Long.valueOf(tu1.active_from).compareTo(tu2.active_from);
			if (resultDatesCompare == 0) {
				return NAME_THEN_ID_COMPARATOR.compare(tu1, tu2);
			} else {
				return resultDatesCompare;
			}
		}
	}
	
	public final static Comparator<UserCalendar> NAME_THEN_ID_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar o1, UserCalendar o2) {
			if (o1 == o2) {
				return 0;
			} else if (o1 == null) {
				return -1;
			} else if (o2 == null) {
				return 1;
			}
			
			// Ties on name are broken by id, so calendars with different ids never compare as
			// equal.
			int resultCompareNames = CommonUtils.compareStringsNullSafe(o1.name, o2.name); 
			if (resultCompareNames == 0) {
				return Long.compare(o1.id, o2.id);
			} else {
				return resultCompareNames;
			}
		}
	};

	public final static Comparator<UserCalendar> ASCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar tu1, UserCalendar tu2) {
			return compareTermUserCalendars(tu1, tu2, true);
		}
	};
	
	public final static Comparator<UserCalendar> DESCENDING_START_COMPARATOR = new Comparator<UserCalendar>() {
		@Override
		public int compare(UserCalendar tu1, UserCalendar tu2) {
			return compareTermUserCalendars(tu1, tu2, false);
		}
	};

	/**
	 * Privilege thresholds: level 1 allows editing content, level 2 allows editing the calendar
	 * itself.
	 */
	private static final int LEVEL_WRITE_ACCESS_EDIT_CONTENT = 1;
	private static final int LEVEL_WRITE_ACCESS_EDIT_CALENDAR = 2;

	/**
	 * For example, a courses calendar with privilege_level 1 is read-only as a calendar but its
	 * content can be edited. Academic, orientation and integration types are read-only whatever
	 * the privilege level.
	 */
	public static boolean isReadOnlyCalendar(@NonNull UserCalendar calendar) {
		return isReadOnlyCalendarType(calendar.type) || calendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CALENDAR;
	}

	public static boolean isReadOnlyCalendarContent(@NonNull UserCalendar calendar) {
		return isReadOnlyCalendarType(calendar.type) || calendar.privilege_level < LEVEL_WRITE_ACCESS_EDIT_CONTENT;
	}

	private static boolean isReadOnlyCalendarType(int calendarType) {
		return isIntegrationCalendar(calendarType)
				|| calendarType == UserCalendar.CALENDAR_TYPE_SCHOOL_ACADEMIC_CALENDAR
				|| calendarType == UserCalendar.CALENDAR_TYPE_ORIENTATION_TRACK;
	}
}

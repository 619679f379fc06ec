/*
 * Represents one scheduled meeting time of a school course, built either from JSON or from
 * explicit values, with -1 marking unset active dates, section type and term. Both ways of
 * building fill the optional fields with the same defaults, so instances from either source
 * compare and expand alike. schoolCourseTimeInformationListToQuadrupletList expands course times
 * against calendars into SimpleQuad tuples, and sctEqualsExceptIds compares two instances field by
 * field.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import tuple.SimpleQuad;

import org.json.JSONObject;

public final class SchoolCourseTime extends AbstractResource.AbstractSubResource {

    /**
     * sectionTypeCode is the value kept in section_type; the codes are not consecutive.
     */
    public enum SectionType {
        LECTURE(1),
        LABORATORY(2),
        TUTORIAL(25);

        public final int sectionTypeCode;

        SectionType(final int sectionTypeCode) {
            this.sectionTypeCode = sectionTypeCode;
        }
    }
    
	/**
	 * id, school_course_id and calendar_id are not final and can be reassigned after construction;
	 * every other field is fixed.
	 */
	public long id;
	public long school_course_id;
	@Nullable
	public final String location;
	public final double latitude, longitude;
	public final boolean is_biweekly;
	public final int day_of_week;
	/**
	 * -1 in both means the time has no range of its own (see isOnGoing). The millisecond getters
	 * multiply these by 1000, so they hold seconds.
	 */
	public final long active_from, active_until;
	public final int start_time, end_time;
	public final long added_user_id;
	
	public Long calendar_id;
	public final String calendar_name;
	
	public final String section_code, section_name;
	public final String instructor_name;
    public final String external_course_id;
    public final String course_time_code;
    
    public final String section_size;
    public final int section_type; //-1 when unknown, else a SectionType code
    
    public final long school_term_id;

	/**
	 * Parses the string as JSON; the int university id is widened to long for the main
	 * constructor.
	 */
	public SchoolCourseTime(final String strRepresentation, final int universityId) {
		this(new JSONObject(strRepresentation), universityId);
	}

    /**
     * Uses 0 as the added_user_id fallback when the JSON has no such key.
     */
    public SchoolCourseTime(final JSONObject json) {
        this(json, 0L);
    }

    /**
     * id, school_course_id, location, latitude, longitude, day_of_week, start_time and end_time
     * use org.json getters that throw when the key is missing. The other fields go through
     * CommonUtils helpers that supply defaults.
     */
    public SchoolCourseTime(final JSONObject json, final long universityId) {
        super(json);
		
        id = json.getLong("id");
		school_course_id = json.getLong("school_course_id"); 
		location = json.getString("location");
		latitude = json.getDouble("latitude");
		longitude = json.getDouble("longitude");
		is_biweekly = CommonUtils.getBoolean(json, "is_biweekly");
		day_of_week = json.getInt("day_of_week");
		active_from = CommonUtils.getLongOrDefault(json, "active_from", -1L);
		active_until = CommonUtils.getLongOrDefault(json, "active_until", -1L);
		start_time = json.getInt("start_time");
		end_time = json.getInt("end_time");
		// Falls back to universityId rather than -1 when the key is absent.
		added_user_id = CommonUtils.getLongOrDefault(json, "added_user_id", universityId);
		
		calendar_id = CommonUtils.getLong(json, "calendar_id");
		calendar_name = CommonUtils.getStringOrDefault(json, "calendar_name", "");
		
		section_code = CommonUtils.getStringOrDefault(json, "section_code", "");
		section_name = CommonUtils.getStringOrDefault(json, "section_name", "");
		
		instructor_name  = CommonUtils.getStringOrDefault(json, "instructor_name", "");
		
		external_course_id = CommonUtils.getStringOrDefault(json, "external_course_id", "");
		
		course_time_code = CommonUtils.getStringOrDefault(json, "course_time_code", "");
		
		// The size is kept as a string, defaulting to "-1" like the numeric unknown markers.
		section_size = CommonUtils.getStringOrDefault(json, "section_size", "-1");
		section_type = CommonUtils.getIntegerOrDefault(json, "section_type", -1);
		
		school_term_id = CommonUtils.getLongOrDefault(json, "school_term_id", -1L);
	}
	
	/**
	 * A null location is stored as an empty string, and is_biweekly is false. The optional fields
	 * get the same empty-string and -1 defaults as the JSON constructor, so sctEqualsExceptIds
	 * treats such an instance like one parsed from JSON without those keys.
	 */
	public SchoolCourseTime(long id, Long calendar_id, long school_course_id, int universityId, long fromUserCreatedAt, long untilUserCreatedAt, 
						int start_time, int end_time, int dayOfWeek, @Nullable String location, double locationLatitude, double locationLongitude) {
		this.id = id;
		this.school_course_id =  school_course_id;
		this.location = location == null ? "" : location;
		latitude = locationLatitude;
		longitude = locationLongitude;
		is_biweekly = false;
		day_of_week = dayOfWeek;
		active_from = fromUserCreatedAt;
		active_until = untilUserCreatedAt;
		
		this.start_time = start_time;
		this.end_time = end_time;
		
		added_user_id = universityId;
		
		this.calendar_id = calendar_id;
		calendar_name = "";
		
		section_code = "";
		section_name = "";
		
		instructor_name = "";
		
		external_course_id  = "";
		
		course_time_code = "";
		
		section_size = "-1";
		section_type = -1;
		
		school_term_id = -1;
	}
	
	/**
	 * -1 returns defaultValue unchanged; otherwise seconds become milliseconds, e.g. 1500 gives
	 * 1500000.
	 */
	public long getActiveFromEpochTimeMillis(long defaultValue) {//epoch time in milliseconds
	    return active_from == -1 ? defaultValue : active_from * 1000;
	}
	
	public long getActiveUntilEpochTimeMillis(long defaultValue) {//epoch time in milliseconds
	    return active_until == -1 ? defaultValue : active_until * 1000;
	}
	
	/**
	 * Both bounds must be -1; a time with only one bound set is not ongoing.
	 */
	public boolean isOnGoing() {
	    return active_from == -1 && active_until == -1;
	}

    /**
     * Returns a list of quadruplets (day of week, active from, active until, start time), one per course time and calendar.
     * Ongoing course times take their active range from the calendar.
     * @param calendars_data the calendars whose active range is used for ongoing course times
     * @param secondsOffset seconds offset subtracted from the start times
     */
    public static List<SimpleQuad> schoolCourseTimeInformationListToQuadrupletList(final List<UserCalendar> calendars_data, final List<SchoolCourseTime> schoolCoursesTimes, final long secondsOffset) {
        // Produces one quad for each pair of course time and calendar, so n times and m calendars
        // give n × m entries. An empty calendar list gives an empty result even when course times
        // exist.
        final List<SimpleQuad> result = new ArrayList<>();
        for (SchoolCourseTime scT : schoolCoursesTimes) {
            for (UserCalendar userCalendarData : calendars_data) {
                final long from, until;
                // Same test as isOnGoing. The calendar's millisecond bounds are divided by 1000 to
                // match the seconds in active_from and active_until, and a time with its own range
                // repeats that range once per calendar.
                if (scT.active_from == -1 && scT.active_until == -1) {
                    from = userCalendarData.getActiveFromValueMillis() / 1000;
                    until = userCalendarData.getActiveUntilValueMillis() / 1000;
                } else {
                    from = scT.active_from;
                    until = scT.active_until;
                }
                // start_time is an int, and subtracting the long offset makes the fourth value a
                // long, e.g. 32400 with an offset of 3600 gives 28800.
                result.add(new SimpleQuad(scT.day_of_week, from, until, scT.start_time - secondsOffset));
            }
        }
        return result;
    }
    
    /**
     * id, added_user_id, external_course_id and school_term_id are not compared. Latitude and
     * longitude go through CommonUtils.isDoubleLenientEqual with argument 4, and nullable fields
     * such as calendar_id through CommonUtils.areEqual.
     */
    public static boolean sctEqualsExceptIds(SchoolCourseTime sct1, SchoolCourseTime sct2) {
        return sct1.school_course_id == sct2.school_course_id &&
               CommonUtils.areEqual(sct1.location, sct2.location) &&
               CommonUtils.isDoubleLenientEqual(sct1.latitude, sct2.latitude, 4) && CommonUtils.isDoubleLenientEqual(sct1.longitude, sct2.longitude, 4) &&
               sct1.is_biweekly == sct2.is_biweekly &&
               sct1.day_of_week == sct2.day_of_week &&
               sct1.active_from == sct2.active_from && sct1.active_until == sct2.active_until &&
               sct1.start_time == sct2.start_time &&
               sct1.end_time == sct2.end_time &&
               CommonUtils.areEqual(sct1.calendar_id, sct2.calendar_id) &&
               CommonUtils.areEqual(sct1.calendar_name, sct2.calendar_name) &&
               CommonUtils.areEqual(sct1.section_code, sct2.section_code) &&
               CommonUtils.areEqual(sct1.section_name, sct2.section_name) &&
               CommonUtils.areEqual(sct1.instructor_name, sct2.instructor_name) &&
               CommonUtils.areEqual(sct1.course_time_code, sct2.course_time_code) &&
               CommonUtils.areEqual(sct1.section_size, sct2.section_size) &&
               sct1.section_type == sct2.section_type;
    }
}

/*
 * Parses one exam slot from JSON in a single constructor. Only id, school_course_id and start_time
 * are required. Every other field is read with a default, so a sparse record still builds, and
 * empty or zero values may stand for absent data.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The exam of a course section: its time (epoch seconds; end_time -1 when unknown), place, and the
 * students it is for (names from name_start to name_end).
 */
public class SchoolCourseExamTime extends AbstractResource {

    public final long id;
    public final long school_course_id;
    public final String course_code;
    public final String course_name;
    public final String section_name;
    public final String instructor_name;
    public final String name_start;
    public final String name_end;
    /**
     * The two times are held as int seconds, unlike the long ids above them.
     */
    public final int start_time;
    public final int end_time;
    public final String location;
    public final double latitude;
    public final double longitude;

    public SchoolCourseExamTime(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        school_course_id = jsonObject.getLong("school_course_id");
        course_code = CommonUtils.getStringOrDefault(jsonObject, "course_code", "");
        course_name = CommonUtils.getStringOrDefault(jsonObject, "course_name", "");
        section_name = CommonUtils.getStringOrDefault(jsonObject, "section_name", "");
        instructor_name = CommonUtils.getStringOrDefault(jsonObject, "instructor_name", "");
        name_start = CommonUtils.getStringOrDefault(jsonObject, "name_start", "");
        name_end = CommonUtils.getStringOrDefault(jsonObject, "name_end", "");
        start_time = jsonObject.getInt("start_time");
        // end_time defaults to -1, so test for -1 before computing a duration. For example, start
        // 1000 with end -1 means no end is known, not a length of -1001.
        end_time = CommonUtils.getIntegerOrDefault(jsonObject, "end_time", -1);
        location = CommonUtils.getStringOrDefault(jsonObject, "location", "");
        // Latitude and longitude default to 0, so a missing position reads as 0,0 rather than as
        // absent. Check location or the coordinates before placing the exam on a map.
        latitude = CommonUtils.getDoubleOrDefault(jsonObject, "latitude", 0d);
        longitude = CommonUtils.getDoubleOrDefault(jsonObject, "longitude", 0d);
    }
}

/*
 * Reads one roster person from JSON, with every field optional and falling back to a default.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * One person on a course roster: a faculty member or a student.
 */
public class CourseRosterItem extends AbstractResource {

    public final String first_name;
    public final String last_name;
    public final boolean is_faculty;

    public CourseRosterItem(JSONObject jsonObject) {
        super(jsonObject);
        first_name = CommonUtils.getStringOrDefault(jsonObject, "first_name", "");
        last_name = CommonUtils.getStringOrDefault(jsonObject, "last_name", "");
        // A missing is_faculty flag reads as false, so such an entry counts as a student.
        is_faculty = CommonUtils.getBooleanOrDefault(jsonObject, "is_faculty", false);
    }
}

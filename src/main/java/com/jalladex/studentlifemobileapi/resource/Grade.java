package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A grade of the current user in a course, optionally for one graded event.
 */
public class Grade extends AbstractResource {

    public final long course_id;
    public final long user_event_id;
    public final String grade;

    public Grade(JSONObject jsonObject) {
        super(jsonObject);
        course_id = jsonObject.getLong("course_id");
        user_event_id = CommonUtils.getLongOrDefault(jsonObject, "user_event_id", -1L);
        grade = jsonObject.getString("grade");
    }
}

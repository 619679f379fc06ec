package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * The state of the course sync with the academic account; 0 when no sync is running any more.
 */
public class SchoolCourseSync extends AbstractResource {

    public final int course_sync_status;

    public SchoolCourseSync(JSONObject jsonObject) {
        super(jsonObject);
        course_sync_status = jsonObject.getInt("course_sync_status");
    }
}

package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A course material, listed under its course code.
 */
public class SchoolCourseMaterial extends AbstractResource {

    public final String course_code;

    public SchoolCourseMaterial(JSONObject jsonObject) {
        super(jsonObject);
        course_code = jsonObject.getString("course_code");
    }
}

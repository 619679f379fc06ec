/*
 * Reads extra details of a school course from JSON. calendar_id, grading_mode_str and final_grade
 * are required, while a missing school_term_id becomes -1.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

public class SchoolCourseExtraInfo extends AbstractResource.AbstractSubResource {
    
    public final long school_term_id;
    public final long calendar_id;
    public final String grading_mode_str;
    public final String final_grade;

    public SchoolCourseExtraInfo(JSONObject json) {
        school_term_id = CommonUtils.getLongOrDefault(json, "school_term_id", -1L);
        calendar_id = json.getLong("calendar_id");
        grading_mode_str = json.getString("grading_mode_str");
        final_grade = json.getString("final_grade");
    }
}

/*
 * Request body for a new course: the constructor sets school_code, while course_name and
 * program_name are left for the caller to fill on the public fields. The base class reads the
 * three params through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates a school course.
 */
public class SchoolCoursePostRequestParamSet extends AbstractPostRequestParamSet<SchoolCourse> {

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           school_code                = new HTTPRequestEditStringParam("school_code");
    public final HTTPRequestEditStringParam           course_name                = new HTTPRequestEditStringParam("course_name");
    public final HTTPRequestEditStringParam           program_name               = new HTTPRequestEditStringParam("program_name");
    //***

    public SchoolCoursePostRequestParamSet(String schoolCode) {
        // school_code is the only value set at construction, so a new instance carries just the
        // school until the caller adds the names.
        school_code.setValue(schoolCode);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_code);
        list.add(course_name);
        list.add(program_name);
    }
}

/*
 * Collects query-string parameters for listing course exam times; only the query-string fill
 * method is overridden. The constructor takes a nullable school id, stores it in school_id and
 * derives nsRequest from it. For example, passing 12L sets school_id to 12 and nsRequest to true,
 * while passing null sets nsRequest to false. The query list then gets school_id,
 * school_course_ids and name in that order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Lists the exam times of courses, by comma-separated course ids or by name.
 */
public class SchoolCourseExamTimeGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseExamTime> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    public final HTTPRequestQueryStringStringParam    school_course_ids          = new HTTPRequestQueryStringStringParam("school_course_ids");
    public final HTTPRequestQueryStringStringParam    name                       = new HTTPRequestQueryStringStringParam("name");
    //***

    public SchoolCourseExamTimeGetRequestParamSet(@Nullable Long schoolId) {
        // Stored from the same argument that nsRequest is derived from, so the two agree after
        // construction.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // school_id is added to the list whether or not the constructor received a value for it.
        list.add(school_id);
        list.add(school_course_ids);
        list.add(name);
    }
}

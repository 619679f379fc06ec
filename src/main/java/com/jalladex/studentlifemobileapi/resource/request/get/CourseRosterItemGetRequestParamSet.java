/*
 * Describes a GET request for the roster items of one school course. The course id is required and
 * is sent as its only query parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * The id field is private and there are no setters, so the constructor argument is the only way to
 * give it a value.
 */
public class CourseRosterItemGetRequestParamSet extends AbstractGetRequestParamSet<CourseRosterItem> {

    //*** Request Query String Parameters
    private final HTTPRequestQueryStringLongParam      school_course_id        = new HTTPRequestQueryStringLongParam("school_course_id");
    //***

    public CourseRosterItemGetRequestParamSet(long schoolCourseId) {
        // The argument is a primitive long, so the query value can never be null.
        school_course_id.setValue(schoolCourseId);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Adds nothing, because the base GET class leaves the list empty.
        super.fillListWithRequestQueryStringParams(list);

        list.add(school_course_id);
    }

    /**
     * No path params; the course is chosen only through the query string.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

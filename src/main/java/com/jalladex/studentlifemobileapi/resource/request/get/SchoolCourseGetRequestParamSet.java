/*
 * Declares the parameters for a school-course GET: one long course id in the path and a user id
 * and a name in the query string. The path list gets only the course id, so unlike most sets here
 * there is no integer range for paging. The fields are public and final, so callers set values on
 * these instances and the overrides pass the same objects into the lists.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one school course (path id) or lists courses: the current user's, another user's or by name.
 */
public class SchoolCourseGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourse> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             course_id                  = new HTTPRequestPathLongParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      user_id                    = new HTTPRequestQueryStringLongParam("user_id");
    public final HTTPRequestQueryStringStringParam    name                       = new HTTPRequestQueryStringStringParam("name");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(course_id);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // user_id and name are both added every time, in this order.
        list.add(user_id);
        list.add(name);
    }
}

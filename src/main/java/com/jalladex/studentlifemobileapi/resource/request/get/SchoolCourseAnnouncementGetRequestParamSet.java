/*
 * Defines the parameters for reading course announcements: a long announcement id and an integer
 * range in the path, and either a single long course id or a string of course ids in the query.
 * All four are public final fields. The overrides add them to the lists they receive: id then
 * range for the path, course_id then course_ids for the query. No constructor is declared, so the
 * base class decides the request kind and authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one course announcement (path id) or lists those of one or more courses.
 */
public class SchoolCourseAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseAnnouncement> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             course_announcement_id     = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      course_id                  = new HTTPRequestQueryStringLongParam("course_id");
    /**
     * Holds several ids as one string beside the long course_id. Both are always added to the
     * query list, so the caller decides which one carries a value.
     */
    public final HTTPRequestQueryStringStringParam    course_ids                 = new HTTPRequestQueryStringStringParam("course_ids");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(course_announcement_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(course_id);
        list.add(course_ids);
    }
}

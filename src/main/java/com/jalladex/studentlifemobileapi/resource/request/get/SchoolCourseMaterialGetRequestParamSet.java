/*
 * Holds the query-string parameters for listing course materials; only the query-string fill
 * method is overridden. The constructor sets the inherited nsRequest field from its argument
 * alone. That flag is independent of school_id, which the caller sets separately.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Lists the materials of courses, by comma-separated course ids or codes.
 */
public class SchoolCourseMaterialGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCourseMaterial> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    public final HTTPRequestQueryStringStringParam    school_course_ids          = new HTTPRequestQueryStringStringParam("school_course_ids");
    /**
     * Codes and ids are both plain string parameters, so a set of several values is packed into
     * one string by the caller.
     */
    public final HTTPRequestQueryStringStringParam    school_course_codes        = new HTTPRequestQueryStringStringParam("school_course_codes");
    //***

    public SchoolCourseMaterialGetRequestParamSet(boolean nsRequest) {
        // Unlike the exam-time set, the flag is taken as given rather than derived from a school
        // id.
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(school_id);
        list.add(school_course_ids);
        list.add(school_course_codes);
    }
}

/*
 * Builds the parameters of the GET request that lists the attendance log: a start/end range in the
 * path and optional type, parent and search filters in the query string. With no constructor,
 * every param starts null and is sent only once a caller sets it, and nsRequest keeps whatever
 * value the base class gives it.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Lists the attendance log, optionally of one type and parent.
 */
public class UnifiedAttendanceLogRequestParamSet extends AbstractGetRequestParamSet<UnifiedAttendanceLog> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringStringParam    attendance_type            = new HTTPRequestQueryStringStringParam("attendance_type");
    public final HTTPRequestQueryStringLongParam      parent_id                  = new HTTPRequestQueryStringLongParam("parent_id");
    /**
     * The search text is URL-encoded, so a space goes out as "+" and non-ASCII letters as UTF-8
     * percent escapes.
     */
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // These are appended in this order, as "&attendance_type=..&parent_id=..&search_str=..",
        // skipping any left null.
        list.add(attendance_type);
        list.add(parent_id);
        list.add(search_str);
    }
}

/*
 * Describes the parameters for a group-thread GET: a long thread id and an integer range in the
 * path, and a group id and a search string in the query. The fields are public and final, so
 * callers set values on them, and the two overrides hand the same instances to the path and
 * query-string lists. The comment set has a long thread_id query parameter with the same name as
 * this path id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one group thread (path id) or lists the threads of a group.
 */
public class SocialGroupThreadGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroupThread> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             thread_id                  = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      group_id                   = new HTTPRequestQueryStringLongParam("group_id");
    /**
     * A plain string added beside group_id; the job-listing set uses the same query name,
     * search_str.
     */
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The id comes before the range in the path list, as in the other sets that have both.
        list.add(thread_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(group_id);
        list.add(search_str);
    }
}

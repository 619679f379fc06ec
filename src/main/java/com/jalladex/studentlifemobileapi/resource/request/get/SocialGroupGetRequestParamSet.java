/*
 * Declares the parameters of a social-group GET: a long group id and an integer range in the path,
 * and four query-string filters for calendar, course, store and group type. No constructor or
 * authentication override is declared, so those stay as the base class sets them. Each override
 * fills its list with the public field instances in declaration order. So a value a caller sets
 * on, say, store_id is the value held by that query list entry.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Reads one social group (path id) or lists groups of a calendar, course, store or type.
 */
public class SocialGroupGetRequestParamSet extends AbstractGetRequestParamSet<SocialGroup> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             group_id                   = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      calendar_id                = new HTTPRequestQueryStringLongParam("calendar_id");
    public final HTTPRequestQueryStringLongParam      course_id                  = new HTTPRequestQueryStringLongParam("course_id");
    public final HTTPRequestQueryStringLongParam      store_id                   = new HTTPRequestQueryStringLongParam("store_id");
    /**
     * The type is an integer parameter, while the three ids beside it are longs.
     */
    public final HTTPRequestQueryStringIntegerParam   group_type                 = new HTTPRequestQueryStringIntegerParam("group_type");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(group_id);
        list.add(start_end);
    }

    /**
     * All four filters are added every time, whether or not a value was set on them.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(calendar_id);
        list.add(course_id);
        list.add(store_id);
        list.add(group_type);
    }
}

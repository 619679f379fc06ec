/*
 * Builds the parameters for listing advisors: an integer range in the path and an optional
 * calendar id in the query string. The base class collects each of them through its list hook.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Lists advisors, optionally those of one calendar.
 */
public class AdvisorGetRequestParamSet extends AbstractGetRequestParamSet<Advisor> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      calendar_id                = new HTTPRequestQueryStringLongParam("calendar_id");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so this class sets neither nsRequest nor the dev environment
        // flag. Both keep whatever the base class gives them.
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The calendar id is a single long, so one request names at most one calendar.
        list.add(calendar_id);
    }
}

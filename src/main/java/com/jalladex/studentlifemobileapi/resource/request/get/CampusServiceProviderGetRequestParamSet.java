/*
 * Describes a paged GET request for campus service providers. A start/end integer range is the
 * only path parameter, and three query parameters filter by service id or by feedback and
 * attendance flags. With no constructor declared, nothing is preset and nsRequest is left at its
 * parent's value. Callers fill in the public fields before the parent reads the two lists.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * The only constructor is the implicit no-argument one, so all values come from callers setting
 * the public fields.
 */
public class CampusServiceProviderGetRequestParamSet extends AbstractGetRequestParamSet<CampusServiceProvider> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam          start_end                   = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam           campus_service_id           = new HTTPRequestQueryStringLongParam("campus_service_id");
    /**
     * Both filters are integer query params, not booleans, so callers pass numbers for them.
     */
    public final HTTPRequestQueryStringIntegerParam        need_feedback_only          = new HTTPRequestQueryStringIntegerParam("need_feedback_only");
    public final HTTPRequestQueryStringIntegerParam        verified_attended_only      = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
    //***

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The base GET class adds nothing, so this call has no effect; the three filters are then
        // added in declaration order.
        super.fillListWithRequestQueryStringParams(list);

        list.add(campus_service_id);
        list.add(need_feedback_only);
        list.add(verified_attended_only);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The range is the only path param, so listing providers by one id through the path is not
        // supported here.
        list.add(start_end);
    }
}

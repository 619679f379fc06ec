/*
 * Builds the parameters for reading channel membership requests: a path id or range, and two
 * integer filters in the query string. The base class collects them through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * Reads one channel membership request (path id) or lists them.
 */
public class ChannelMembershipRequestGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMembershipRequest> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             membership_request_id      = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with membership_request_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   self_only                  = new HTTPRequestQueryStringIntegerParam("self_only");
    /**
     * self_only and request_type are integers, so both the flag and the type are sent as numbers.
     */
    public final HTTPRequestQueryStringIntegerParam   request_type               = new HTTPRequestQueryStringIntegerParam("request_type");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so nsRequest and the dev environment flag keep the base
        // class values.
        list.add(membership_request_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Both query string fields are listed in declared order.
        list.add(self_only);
        list.add(request_type);
    }
}

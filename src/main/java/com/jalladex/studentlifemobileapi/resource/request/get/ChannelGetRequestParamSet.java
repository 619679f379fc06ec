/*
 * Gathers the parameters for reading channels: a path id for one channel or a range for a list.
 * The query string carries the viewing member, a membership filter and a search string. Callers
 * set values on the public fields, and the base class collects them through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one channel (path id) or lists channels, as seen by the given member.
 */
public class ChannelGetRequestParamSet extends AbstractGetRequestParamSet<Channel> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             channel_id                 = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with channel_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   as_member_type             = new HTTPRequestQueryStringIntegerParam("as_member_type");
    /**
     * as_member_type and as_member_id together name the viewing member. membership_only is an
     * integer param, so its filter is sent as a number.
     */
    public final HTTPRequestQueryStringLongParam      as_member_id               = new HTTPRequestQueryStringLongParam("as_member_id");
    public final HTTPRequestQueryStringIntegerParam   membership_only            = new HTTPRequestQueryStringIntegerParam("membership_only");
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so nsRequest and the dev environment flag keep the base
        // class values.
        list.add(channel_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The four query string fields are listed in declared order.
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(membership_only);
        list.add(search_str);
    }
}

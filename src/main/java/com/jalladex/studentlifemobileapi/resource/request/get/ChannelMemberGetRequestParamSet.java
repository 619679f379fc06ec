/*
 * Builds the parameters for listing channel members. The path carries a range. The query string
 * carries the channel and a search string, plus a post with an interaction type and data for
 * listing those who reacted. The base class collects the fields through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelMember;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Lists the members of a channel, or those who reacted to one of its posts.
 */
public class ChannelMemberGetRequestParamSet extends AbstractGetRequestParamSet<ChannelMember> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      channel_id                 = new HTTPRequestQueryStringLongParam("channel_id");
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    /**
     * interaction_type is an integer and interaction_data a free string. This class checks neither
     * against the other or against channel_post_id.
     */
    public final HTTPRequestQueryStringLongParam      channel_post_id            = new HTTPRequestQueryStringLongParam("channel_post_id");
    public final HTTPRequestQueryStringIntegerParam   interaction_type           = new HTTPRequestQueryStringIntegerParam("interaction_type");
    public final HTTPRequestQueryStringStringParam    interaction_data           = new HTTPRequestQueryStringStringParam("interaction_data");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so nsRequest and the dev environment flag keep the base
        // class values.
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // All five query string fields are listed in declared order.
        list.add(channel_id);
        list.add(search_str);
        list.add(channel_post_id);
        list.add(interaction_type);
        list.add(interaction_data);
    }
}

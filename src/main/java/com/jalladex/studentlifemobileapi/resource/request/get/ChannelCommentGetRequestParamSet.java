/*
 * Builds the parameters for listing a channel's comments. The path carries a range, and the query
 * string carries the channel, the parent post, and the member the list is viewed as, given as a
 * type and an id. The base class collects them through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Lists the comments of a channel post, as seen by the given member.
 */
public class ChannelCommentGetRequestParamSet extends AbstractGetRequestParamSet<ChannelComment> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   as_member_type             = new HTTPRequestQueryStringIntegerParam("as_member_type");
    /**
     * The viewing member is named by a pair: an integer type plus a long id.
     */
    public final HTTPRequestQueryStringLongParam      as_member_id               = new HTTPRequestQueryStringLongParam("as_member_id");
    public final HTTPRequestQueryStringLongParam      channel_id                 = new HTTPRequestQueryStringLongParam("channel_id");
    /**
     * parent_post_id is a long id, separate from channel_id.
     */
    public final HTTPRequestQueryStringLongParam      parent_post_id             = new HTTPRequestQueryStringLongParam("parent_post_id");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // No constructor is declared, so nsRequest and the dev environment flag keep the base
        // class values.
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The query list holds the member pair first, then the channel and the parent post.
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(channel_id);
        list.add(parent_post_id);
    }
}

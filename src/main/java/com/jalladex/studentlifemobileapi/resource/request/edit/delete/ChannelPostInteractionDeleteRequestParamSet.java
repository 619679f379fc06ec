/*
 * Carries the query string for withdrawing an interaction from a channel post. The constructor
 * sets only channel_post_id, so interaction_type and interaction_data must be set on their public
 * fields by the caller before the request is sent. All three go in the query string rather than
 * the path.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Withdraws the current user's interaction of one type (and data) from a channel post.
 */
public class ChannelPostInteractionDeleteRequestParamSet extends AbstractDeleteRequestParamSet<ChannelPostInteraction> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      channel_post_id            = new HTTPRequestQueryStringLongParam("channel_post_id");
    /**
     * This field and interaction_data are not set by the constructor. Give them values after
     * construction.
     */
    public final HTTPRequestQueryStringIntegerParam   interaction_type           = new HTTPRequestQueryStringIntegerParam("interaction_type");
    public final HTTPRequestQueryStringStringParam    interaction_data           = new HTTPRequestQueryStringStringParam("interaction_data");
    //***

    public ChannelPostInteractionDeleteRequestParamSet(long channelPostId) {
        channel_post_id.setValue(channelPostId);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Adds channel_post_id, interaction_type and interaction_data in that order each time,
        // whether or not the last two were given values.
        list.add(channel_post_id);
        list.add(interaction_type);
        list.add(interaction_data);
    }
}

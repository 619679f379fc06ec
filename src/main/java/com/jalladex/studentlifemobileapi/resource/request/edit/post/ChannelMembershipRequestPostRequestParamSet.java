/*
 * Single-param request body: the channel id is set in the constructor, so an instance is complete
 * once built, and the base class reads it through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

/**
 * Asks to join a channel.
 */
public class ChannelMembershipRequestPostRequestParamSet extends AbstractPostRequestParamSet<ChannelMembershipRequest> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             channel_id                 = new HTTPRequestEditLongParam("channel_id");
    //***

    public ChannelMembershipRequestPostRequestParamSet(long channelId) {
        // The primitive long is autoboxed, so setValue always gets a non-null Long.
        channel_id.setValue(channelId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(channel_id);
    }
}

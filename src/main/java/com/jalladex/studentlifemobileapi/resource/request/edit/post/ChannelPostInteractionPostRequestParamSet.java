/*
 * Request body for one interaction on a channel post, sent on behalf of another member when the
 * as_member pair is set. No constructor assigns values, so the caller fills the public fields, and
 * the base class gathers all five through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelPostInteraction;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Records an interaction with a channel post: 1 a reaction (interaction_data holds it), 2 a flag,
 * 3 a click on its auto response.
 */
public class ChannelPostInteractionPostRequestParamSet extends AbstractPostRequestParamSet<ChannelPostInteraction> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          as_member_type             = new HTTPRequestEditIntegerParam("as_member_type");
    public final HTTPRequestEditLongParam             as_member_id               = new HTTPRequestEditLongParam("as_member_id");
    public final HTTPRequestEditLongParam             channel_post_id            = new HTTPRequestEditLongParam("channel_post_id");
    /**
     * The type code is set independently of interaction_data; nothing in this class ties the two
     * together, so a caller sending a reaction sets both itself.
     */
    public final HTTPRequestEditIntegerParam          interaction_type           = new HTTPRequestEditIntegerParam("interaction_type");
    public final HTTPRequestEditStringParam           interaction_data           = new HTTPRequestEditStringParam("interaction_data");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Acting-member params go first, then the target post, then the interaction type and its
        // data.
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(channel_post_id);
        list.add(interaction_type);
        list.add(interaction_data);
    }
}

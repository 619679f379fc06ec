/*
 * Request body for a channel comment. All seven params are public final fields, and with no
 * constructor the caller sets each value it needs on the instance after creating it; the base
 * class then pulls them through fillListWithRequestEditParams. The acting member is given by two
 * separate params, as_member_type and as_member_id, and the text can be set as plain message or as
 * message_json, a nested JSON object.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditJSONObjectParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Posts a comment under a channel post, optionally as another member (a store or calendar).
 */
public class ChannelCommentPostRequestParamSet extends AbstractPostRequestParamSet<ChannelComment> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          as_member_type             = new HTTPRequestEditIntegerParam("as_member_type");
    public final HTTPRequestEditLongParam             as_member_id               = new HTTPRequestEditLongParam("as_member_id");
    public final HTTPRequestEditLongParam             channel_id                 = new HTTPRequestEditLongParam("channel_id");
    public final HTTPRequestEditLongParam             parent_post_id             = new HTTPRequestEditLongParam("parent_post_id");
    public final HTTPRequestEditStringParam           message                    = new HTTPRequestEditStringParam("message");
    public final HTTPRequestEditJSONObjectParam       message_json               = new HTTPRequestEditJSONObjectParam("message_json");
    /**
     * image_list is an array param, unlike the scalar params above it.
     */
    public final HTTPRequestEditArrayParam            image_list                 = new HTTPRequestEditArrayParam("image_list");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // This order fixes the order of the list: the acting-member pair comes before the target
        // ids, while ChannelPostPostRequestParamSet lists channel_id first.
        list.add(as_member_type);
        list.add(as_member_id);
        list.add(channel_id);
        list.add(parent_post_id);
        list.add(message);
        list.add(message_json);
        list.add(image_list);
    }
}

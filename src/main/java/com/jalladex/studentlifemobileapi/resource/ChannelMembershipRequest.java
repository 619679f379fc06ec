package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A request to join a channel (an invitation to the user or the user's own request), with the
 * channel it is for and who created it.
 */
public class ChannelMembershipRequest extends AbstractResource {

    public final long id;
    public final long channel_id;
    public final String channel_name;
    public final String channel_description;
    public final String channel_image;
    public final ChannelMemberInfo creator_info;

    public ChannelMembershipRequest(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        channel_id = jsonObject.getLong("channel_id");
        channel_name = CommonUtils.getStringOrDefault(jsonObject, "channel_name", "");
        channel_description = CommonUtils.getStringOrDefault(jsonObject, "channel_description", "");
        channel_image = CommonUtils.getStringOrDefault(jsonObject, "channel_image", "");
        creator_info = new ChannelMemberInfo(jsonObject.getJSONObject("creator_info"));
    }
}

package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A member of a channel: a user, store or calendar, by member_type.
 */
public class ChannelMember extends AbstractResource {

    public final long member_id;
    public final int member_type;
    public final ChannelMemberInfo member_info;

    public ChannelMember(JSONObject jsonObject) {
        super(jsonObject);
        member_id = jsonObject.getLong("member_id");
        member_type = jsonObject.getInt("member_type");
        member_info = new ChannelMemberInfo(jsonObject.getJSONObject("member_info"));
    }
}

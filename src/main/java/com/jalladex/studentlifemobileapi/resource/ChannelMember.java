package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;

import org.json.JSONObject;

/**
 * A member of a channel: a user, store or calendar, by member_type. Lists of them (a channel's
 * members, a post's likers) show each like any other community member.
 */
public class ChannelMember extends AbstractResource implements CommunityMemberInterface {

    public final long member_id;
    public final int member_type;
    public final ChannelMemberInfo member_info;

    public ChannelMember(JSONObject jsonObject) {
        super(jsonObject);
        member_id = jsonObject.getLong("member_id");
        member_type = jsonObject.getInt("member_type");
        member_info = new ChannelMemberInfo(jsonObject.getJSONObject("member_info"));
    }

    @Override
    public long getId() {
        return member_id;
    }

    @Override
    public String getUserName() {
        return member_info.name;
    }

    @Override
    public boolean hasCCUserBadge() {
        return member_info.related_cc_admin_data != null && member_info.related_cc_admin_data.show_badge;
    }

    @Override
    public String getAvatarUrl() {
        return member_info.getAvatarUrl();
    }

    @Override
    public String getAvatarThumbUrl() {
        return member_info.getAvatarThumbUrl();
    }

    @NonNull
    @Override
    public CommunityMemberType getMemberType() {
        return CommunityMemberType.getForMemberTypeCode(member_type);
    }
}

/*
 * Holds how a channel member is displayed and serves its avatar URLs to ChannelMember, which
 * forwards them through the community member interface. The optional display fields default to the
 * empty string, while the admin data is built by ResourceFactory from the nested object.
 */
package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CCAdminData;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * How a channel member (a user, store or calendar) is shown: name, avatar and admin data.
 */
public class ChannelMemberInfo extends AbstractResource.AbstractSubResource implements EntityWithAvatarImage {

    public final String name;
    public final String avatar_url;
    public final String avatar_thumb_url;
    public final CCAdminData related_cc_admin_data;

    public ChannelMemberInfo(JSONObject jsonObject) {
        super(jsonObject);
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        avatar_url = CommonUtils.getStringOrDefault(jsonObject, "avatar_url", "");
        avatar_thumb_url = CommonUtils.getStringOrDefault(jsonObject, "avatar_thumb_url", "");
        // ChannelMember.hasCCUserBadge treats this as possibly null and checks it before reading
        // show_badge.
        related_cc_admin_data = ResourceFactory.createResourceFromJSON(CCAdminData.class, jsonObject, "related_cc_admin_data");
    }

    @Override
    public String getAvatarUrl() {
        return avatar_url;
    }

    @Override
    public String getAvatarThumbUrl() {
        // Falls back to the full image: with avatar_thumb_url empty and avatar_url set, the full
        // avatar URL is returned.
        return CommonUtils.isEmpty(avatar_thumb_url) ? avatar_url : avatar_thumb_url;
    }
}

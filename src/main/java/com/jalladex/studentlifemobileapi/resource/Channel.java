package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.subresource.ChannelPermissionData;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A community channel and the current user's membership in it. The image is either an https URL
 * or a two-letter text avatar.
 */
public class Channel extends AbstractResource {

    /**
     * The current user's standing in the channel: role_type -1 when not a member; the pending
     * membership request (id -1 when none, type 1 an invitation, 2 the user's own request); and the
     * permissions.
     */
    public static final class MembershipData extends AbstractSubResource {
        public final int role_type;
        public final long pending_membership_request_id;
        public final int pending_membership_request_type;
        public final boolean can_join_without_approval;
        public final ChannelPermissionData permission_data;

        public MembershipData(JSONObject jsonObject) {
            super(jsonObject);
            role_type = CommonUtils.getIntegerOrDefault(jsonObject, "role_type", -1);
            pending_membership_request_id = CommonUtils.getLongOrDefault(jsonObject, "pending_membership_request_id", -1L);
            pending_membership_request_type = CommonUtils.getIntegerOrDefault(jsonObject, "pending_membership_request_type", 0);
            can_join_without_approval = CommonUtils.getBooleanOrDefault(jsonObject, "can_join_without_approval", false);
            permission_data = new ChannelPermissionData(jsonObject.getJSONObject("permission_data"));
        }
    }

    public final long id;
    public final String name;
    public final String description;
    public final String image;
    public final boolean member_approval_required;
    public final MembershipData membership_data;

    public Channel(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
        description = CommonUtils.getStringOrDefault(jsonObject, "description", "");
        image = CommonUtils.getStringOrDefault(jsonObject, "image", "");
        member_approval_required = CommonUtils.getBooleanOrDefault(jsonObject, "member_approval_required", false);
        membership_data = new MembershipData(jsonObject.getJSONObject("membership_data"));
    }
}

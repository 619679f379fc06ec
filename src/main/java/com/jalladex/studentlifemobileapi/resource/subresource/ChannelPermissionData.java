/*
 * Parses a channel's permission flags for the current user from JSON into final booleans. Each
 * flag is read independently with a false default, so a key missing from the payload denies that
 * action.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * What the current user may do in a channel; every permission is false unless the server grants it.
 */
public class ChannelPermissionData extends AbstractResource.AbstractSubResource {

    /**
     * Top-level and sub-level posting are granted separately, so either may be allowed without the
     * other.
     */
    public final boolean can_create_top_level_post;
    public final boolean can_create_sub_level_post;
    public final boolean can_react_on_post;
    public final boolean can_report_post;
    public final boolean can_record_click_action_on_post;
    /**
     * Edit and delete rights come in threes by whose post it is: the user's own, a user member's,
     * or a non-user member's. Callers must pick the flag that matches the post's author.
     */
    public final boolean can_edit_self_post;
    public final boolean can_edit_user_member_post;
    public final boolean can_edit_non_user_member_post;
    public final boolean can_delete_self_post;
    public final boolean can_delete_user_member_post;
    public final boolean can_delete_non_user_member_post;
    /**
     * Member listing is split the same way, between user members and non-user members.
     */
    public final boolean can_list_user_member;
    public final boolean can_list_non_user_member;

    public ChannelPermissionData(JSONObject jsonObject) {
        super(jsonObject);
        // Each key string matches its field name exactly; a misspelt key would fall back to false
        // without any error.
        can_create_top_level_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_create_top_level_post", false);
        can_create_sub_level_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_create_sub_level_post", false);
        can_react_on_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_react_on_post", false);
        can_report_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_report_post", false);
        can_record_click_action_on_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_record_click_action_on_post", false);
        can_edit_self_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_edit_self_post", false);
        can_edit_user_member_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_edit_user_member_post", false);
        can_edit_non_user_member_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_edit_non_user_member_post", false);
        can_delete_self_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_delete_self_post", false);
        can_delete_user_member_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_delete_user_member_post", false);
        can_delete_non_user_member_post = CommonUtils.getBooleanOrDefault(jsonObject, "can_delete_non_user_member_post", false);
        can_list_user_member = CommonUtils.getBooleanOrDefault(jsonObject, "can_list_user_member", false);
        can_list_non_user_member = CommonUtils.getBooleanOrDefault(jsonObject, "can_list_non_user_member", false);
    }
}

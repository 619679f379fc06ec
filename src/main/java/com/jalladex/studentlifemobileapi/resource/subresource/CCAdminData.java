package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Campus community admin data of a user: the admin record id, if any, and whether to show the badge.
 */
public class CCAdminData extends AbstractResource.AbstractSubResource {

    @Nullable public final Long admin_id;
    public final boolean show_badge;

    public CCAdminData(JSONObject jsonObject) {
        super(jsonObject);
        admin_id = CommonUtils.getLong(jsonObject, "admin_id");
        show_badge = CommonUtils.getBooleanOrDefault(jsonObject, "show_badge", false);
    }
}

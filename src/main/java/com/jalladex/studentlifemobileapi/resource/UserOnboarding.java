package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The onboarding steps the current user completed on the server.
 */
public class UserOnboarding extends AbstractResource {

    public final boolean has_completed_favorites;

    public UserOnboarding(JSONObject jsonObject) {
        super(jsonObject);
        has_completed_favorites = CommonUtils.getBooleanOrDefault(jsonObject, "has_completed_favorites", false);
    }
}

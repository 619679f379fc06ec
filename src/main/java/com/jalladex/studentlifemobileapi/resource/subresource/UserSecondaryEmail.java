/*
 * Reads one secondary email of the user from JSON, with its integer status.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A secondary email address of the user; status 1 once verified.
 */
public class UserSecondaryEmail extends AbstractResource.AbstractSubResource {

    public final String secondary_email;
    public final int status;

    public UserSecondaryEmail(JSONObject jsonObject) {
        super(jsonObject);
        secondary_email = jsonObject.getString("secondary_email");
        // A missing status is given 0, which is not 1, so such an email counts as not verified.
        status = CommonUtils.getIntegerOrDefault(jsonObject, "status", 0);
    }
}

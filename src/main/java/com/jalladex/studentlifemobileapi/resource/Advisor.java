/*
 * Builds an advisor from a JSON object, with id and name required and the contact details
 * optional.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * An advisor with the phone and email to reach them.
 */
public class Advisor extends AbstractResource {

    public final long id;
    public final String name;
    @Nullable public final String phone;
    @Nullable public final String email;

    public Advisor(JSONObject jsonObject) {
        super(jsonObject);
        // getLong and getString throw when id or name is missing, so no advisor is built without
        // both.
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
        // Marked @Nullable, so callers must check before dialling or mailing.
        phone = CommonUtils.getString(jsonObject, "phone");
        email = CommonUtils.getString(jsonObject, "email");
    }
}

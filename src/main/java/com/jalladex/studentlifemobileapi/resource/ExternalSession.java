package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A session token for an external web app of the current user.
 */
public class ExternalSession extends AbstractResource {

    public final String id;

    public ExternalSession(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getString("id");
    }
}

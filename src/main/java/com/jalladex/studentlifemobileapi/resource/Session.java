package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A login session; its id goes in the Authorization header of later requests ("OSess <id>").
 */
public class Session extends AbstractResource {

    public final String id;

    public Session(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getString("id");
    }

    public Session(String jsonString) {
        this(new JSONObject(jsonString));
    }
}

package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A push notification token registered for this device.
 */
public class FCMRegistrationID extends AbstractResource {

    public final String registration_id;

    public FCMRegistrationID(JSONObject jsonObject) {
        super(jsonObject);
        registration_id = jsonObject.getString("registration_id");
    }
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Registers a push notification token for this device.
 */
public class FCMRegistrationIDPostRequestParamSet extends AbstractPostRequestParamSet<FCMRegistrationID> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             school_id                  = new HTTPRequestEditLongParam("school_id");
    public final HTTPRequestEditStringParam           registration_id            = new HTTPRequestEditStringParam("registration_id");
    public final HTTPRequestEditStringParam           os_ver                     = new HTTPRequestEditStringParam("os_ver");
    public final HTTPRequestEditStringParam           device_model               = new HTTPRequestEditStringParam("device_model");
    //***

    /**
     * A school id, given while logged out, makes this a token ("ns") request for that school;
     * without it the token is registered for the session's user.
     */
    public FCMRegistrationIDPostRequestParamSet(@Nullable Long schoolId, String registrationId) {
        school_id.setValue(schoolId);
        registration_id.setValue(registrationId);
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_id);
        list.add(registration_id);
        list.add(os_ver);
        list.add(device_model);
    }
}

/*
 * Describes a PUT that switches push notifications for one registration token, which travels as a
 * string path param rather than a numeric id. The constructor stores the optional school id and
 * the token in their params, and it marks the request as token-based when a school id is present.
 * The two fill methods then add the token to the path list, and the school id and activation flag
 * to the edit list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;

import java.util.List;

/**
 * Turns the push notifications of a registration token (path) on or off.
 */
public class FCMRegistrationIDPutRequestParamSet extends AbstractPutRequestParamSet<FCMRegistrationID> {

    //*** Request Path Parameters
    public final HTTPRequestPathStringParam           registration_id            = new HTTPRequestPathStringParam();
    //***

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             school_id                  = new HTTPRequestEditLongParam("school_id");
    public final HTTPRequestEditIntegerParam          is_activated               = new HTTPRequestEditIntegerParam("is_activated");
    //***

    /**
     * A school id, given while logged out, makes this a token ("ns") request for that school.
     */
    public FCMRegistrationIDPutRequestParamSet(@Nullable Long schoolId, String registrationId) {
        // Field initialisers run before this body, so both params already exist here; a null
        // schoolId is stored as it is rather than skipped.
        school_id.setValue(schoolId);
        registration_id.setValue(registrationId);
        // For example, a schoolId of 7 gives true and null gives false.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(registration_id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(school_id);
        list.add(is_activated);
    }
}

/*
 * Describes a PUT that sends feedback on one campus service provider. The provider id travels as a
 * path param, while the check-in id, rating and feedback text are edit params keyed by the strings
 * given to their constructors. Callers fill in values through the public fields, and the two fill
 * methods then add each group to the list they receive.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Sends the user's feedback on a service provider (path id) for one verified check-in.
 */
public class CampusServiceProviderPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProvider> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             service_provider_id        = new HTTPRequestPathLongParam();
    //***

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             verified_checkin_id        = new HTTPRequestEditLongParam("verified_checkin_id");
    public final HTTPRequestEditIntegerParam          user_rating_percent        = new HTTPRequestEditIntegerParam("user_rating_percent");
    public final HTTPRequestEditStringParam           user_feedback_text         = new HTTPRequestEditStringParam("user_feedback_text");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The path list gets exactly one element from this method.
        list.add(service_provider_id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All three edit params are added on every call, in field order, whether or not a value
        // was set on them.
        list.add(verified_checkin_id);
        list.add(user_rating_percent);
        list.add(user_feedback_text);
    }
}

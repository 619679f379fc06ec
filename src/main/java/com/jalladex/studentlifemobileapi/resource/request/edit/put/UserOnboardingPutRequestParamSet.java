/*
 * Describes a PUT that records completed onboarding steps for the user. It has no path params and
 * one boolean edit param, has_completed_favorites, which the edit fill adds on every call.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;

import java.util.List;

/**
 * Records the onboarding steps the user completed.
 */
public class UserOnboardingPutRequestParamSet extends AbstractPutRequestParamSet<UserOnboarding> {

    //*** Request Edit Parameters
    public final HTTPRequestEditBooleanParam          has_completed_favorites    = new HTTPRequestEditBooleanParam("has_completed_favorites");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // This is the only entry, and its value is whatever the caller set on the field.
        list.add(has_completed_favorites);
    }
}

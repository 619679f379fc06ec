/*
 * Describes a PUT that updates the app configuration, with a lang query-string param and six edit
 * params for school, school group, the two password-reset values, the verification-email value and
 * the email. It adds no path params, so no item id is placed in the path. It is the only set in
 * this package that overrides the authentication type, returning TOKEN.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class AppConfigurationPutRequestParamSet extends AbstractPutRequestParamSet<AppConfiguration> {

    /**
     * The only query-string param here; it goes to the query string through
     * fillListWithRequestQueryStringParams and is never part of the body list.
     */
    public final HTTPRequestQueryStringStringParam lang;

    public final HTTPRequestEditLongParam school_id;
    public final HTTPRequestEditLongParam school_group_id;
    /**
     * The two password-reset params and request_verification_email are integer params, unlike the
     * long ids and the string email.
     */
    public final HTTPRequestEditIntegerParam reset_password;
    public final HTTPRequestEditIntegerParam force_reset_password;
    public final HTTPRequestEditIntegerParam request_verification_email;
    public final HTTPRequestEditStringParam email;

    public AppConfigurationPutRequestParamSet() {
        lang = new HTTPRequestQueryStringStringParam("lang");

        school_id = new HTTPRequestEditLongParam("school_id");
        school_group_id = new HTTPRequestEditLongParam("school_group_id");
        reset_password = new HTTPRequestEditIntegerParam("reset_password");
        force_reset_password = new HTTPRequestEditIntegerParam("force_reset_password");
        request_verification_email = new HTTPRequestEditIntegerParam("request_verification_email");
        email = new HTTPRequestEditStringParam("email");
    }

    /**
     * The other PUT sets in this package keep the authentication type the base class returns; this
     * one asks for TOKEN.
     */
    @Override
    public RequiredAuthenticationType getAuthenticationType() { return RequiredAuthenticationType.TOKEN; }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {
        // All six edit fields are listed; a field left out here would never reach the body
        // printer, whatever value a caller set on it.
        listToFillUp.add(school_id);
        listToFillUp.add(school_group_id);
        listToFillUp.add(reset_password);
        listToFillUp.add(force_reset_password);
        listToFillUp.add(request_verification_email);
        listToFillUp.add(email);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listToFillUp) {
        listToFillUp.add(lang);
    }

    /**
     * Adds no path params, the same result as the superclass default.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {}

}

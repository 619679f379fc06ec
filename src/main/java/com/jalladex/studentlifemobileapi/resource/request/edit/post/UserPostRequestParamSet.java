/*
 * Registers a new user account via POST. The constructor creates one named body param per account
 * attribute, and the caller fills the public ones before sending. fillListWithRequestEditParams
 * then lists all twenty in a fixed order. The request needs token authentication, has no path
 * parameters and, through the base POST class, has no query string.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserPostRequestParamSet extends AbstractPostRequestParamSet<User> {

    public static final String ERROR_EMAIL_BODY = "email";
    public static final String ERROR_AGE_BODY = "age";
    public static final String ERROR_SANDBOX_PERMISSION_BODY = "sandbox_permission";

    public final HTTPRequestEditStringParam email;
    public final HTTPRequestEditStringParam firstname;
    public final HTTPRequestEditStringParam lastname;
    /**
     * Private, unlike the other params, so callers cannot reach it; its value is fixed in the
     * constructor.
     */
    private final HTTPRequestEditStringParam gender;
    public final HTTPRequestEditStringParam birthdate;
    public final HTTPRequestEditLongParam school_id;
    public final HTTPRequestEditLongParam school_persona_id;
    public final HTTPRequestEditStringParam password;
    public final HTTPRequestEditIntegerParam year_of_graduation;
    public final HTTPRequestEditStringParam academic_status;
    public final HTTPRequestEditIntegerParam relationship_status;
    /**
     * is_permanent_account and is_freshman are integer params, so these flags are sent as numbers
     * rather than booleans.
     */
    public final HTTPRequestEditIntegerParam is_permanent_account;
    public final HTTPRequestEditIntegerParam is_freshman;
    public final HTTPRequestEditStringParam programs_of_study;
    public final HTTPRequestEditStringParam twitter_handler;
    public final HTTPRequestEditStringParam instagram_handler;
    public final HTTPRequestEditLongParam instagram_uid;

    /**
     * These three are listed after the profile and social fields, at the end of the body.
     */
    public final HTTPRequestEditLongParam integration_data_id;
    public final HTTPRequestEditStringParam academic_account_username;
    public final HTTPRequestEditStringParam academic_account_password;

    //keep this as first line
    public UserPostRequestParamSet(boolean isIntegrationDevEnv) {
        setIntegrationDevEnv(isIntegrationDevEnv);

        email = new HTTPRequestEditStringParam("email");
        firstname = new HTTPRequestEditStringParam("firstname");
        lastname = new HTTPRequestEditStringParam("lastname");
        gender = new HTTPRequestEditStringParam("gender");
        // The only param given a default here; every other one stays unset until the caller
        // assigns it.
        gender.setValue("O");
        birthdate = new HTTPRequestEditStringParam("birthdate");
        school_id = new HTTPRequestEditLongParam("school_id");
        school_persona_id = new HTTPRequestEditLongParam("school_persona_id");
        password = new HTTPRequestEditStringParam("password");
        year_of_graduation = new HTTPRequestEditIntegerParam("year_of_graduation");
        academic_status = new HTTPRequestEditStringParam("academic_status");
        relationship_status = new HTTPRequestEditIntegerParam("relationship_status");
        is_permanent_account = new HTTPRequestEditIntegerParam("is_permanent_account");
        is_freshman = new HTTPRequestEditIntegerParam("is_freshman");
        programs_of_study = new HTTPRequestEditStringParam("programs_of_study");
        twitter_handler = new HTTPRequestEditStringParam("twitter_handler");
        instagram_handler = new HTTPRequestEditStringParam("instagram_handler");
        instagram_uid = new HTTPRequestEditLongParam("instagram_uid");
        integration_data_id = new HTTPRequestEditLongParam("integration_data_id");
        academic_account_username = new HTTPRequestEditStringParam("academic_account_username");
        academic_account_password = new HTTPRequestEditStringParam("academic_account_password");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(email);
        list.add(firstname);
        list.add(lastname);
        list.add(gender);
        list.add(birthdate);
        list.add(school_id);
        list.add(school_persona_id);
        list.add(password);
        list.add(year_of_graduation);
        list.add(academic_status);
        list.add(relationship_status);
        list.add(is_permanent_account);
        list.add(is_freshman);
        list.add(programs_of_study);
        list.add(twitter_handler);
        list.add(instagram_handler);
        list.add(instagram_uid);

        list.add(integration_data_id);
        list.add(academic_account_username);
        list.add(academic_account_password);
    }

    /**
     * No path parameters; the query string stays empty through the inherited POST default.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}

    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }
}

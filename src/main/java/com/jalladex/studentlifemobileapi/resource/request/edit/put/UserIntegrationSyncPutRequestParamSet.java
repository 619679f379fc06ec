/*
 * Describes a PUT that starts a sync for one user, identified by a long path param set in the
 * constructor, with three password-style string params in the body. The constructor also passes
 * integrationDevEnv to the inherited setIntegrationDevEnv. The fill methods then add the user id
 * to the path list and the three password params to the edit list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Starts a sync of a user (path id) with the academic account; at most one password field is sent.
 */
public class UserIntegrationSyncPutRequestParamSet extends AbstractPutRequestParamSet<User> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             user_id                    = new HTTPRequestPathLongParam();
    //***

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           password_ciphertext        = new HTTPRequestEditStringParam("password_ciphertext");
    public final HTTPRequestEditStringParam           temp_password              = new HTTPRequestEditStringParam("temp_password");
    public final HTTPRequestEditStringParam           account_password           = new HTTPRequestEditStringParam("account_password");
    //***

    public UserIntegrationSyncPutRequestParamSet(boolean integrationDevEnv, long userId) {
        setIntegrationDevEnv(integrationDevEnv);
        // userId is a primitive long, so the path param always receives a non-null value.
        user_id.setValue(userId);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(user_id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All three are added on every call; whether more than one holds a value is left to the
        // caller.
        list.add(password_ciphertext);
        list.add(temp_password);
        list.add(account_password);
    }
}

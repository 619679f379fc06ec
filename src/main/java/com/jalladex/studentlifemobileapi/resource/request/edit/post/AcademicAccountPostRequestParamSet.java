/*
 * Request body for creating an academic account: three params, an integration id, a username and a
 * password, are public fields the caller fills after creation. The constructor only sets the base
 * class's integration flag, and the base class collects the params through
 * fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Creates an academic account from the user's credentials for one integration.
 */
public class AcademicAccountPostRequestParamSet extends AbstractPostRequestParamSet<AcademicAccount> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             integration_data_id        = new HTTPRequestEditLongParam("integration_data_id");
    public final HTTPRequestEditStringParam           account_username           = new HTTPRequestEditStringParam("account_username");
    public final HTTPRequestEditStringParam           account_password           = new HTTPRequestEditStringParam("account_password");
    //***

    public AcademicAccountPostRequestParamSet(boolean integrationDevEnv) {
        setIntegrationDevEnv(integrationDevEnv);
    }

    /**
     * Adds integration_data_id, account_username and account_password in that order; a param
     * declared above but not added here does not reach the list.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(integration_data_id);
        list.add(account_username);
        list.add(account_password);
    }
}

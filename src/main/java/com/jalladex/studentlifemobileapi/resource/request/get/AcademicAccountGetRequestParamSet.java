/*
 * Holds the two parameters for reading academic accounts, a path id and a query string integration
 * data id, and hands each to the base class through its list hook.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Reads an academic account by its id (path) or by the integration data it belongs to.
 */
public class AcademicAccountGetRequestParamSet extends AbstractGetRequestParamSet<AcademicAccount> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             account_id                 = new HTTPRequestPathLongParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      integration_data_id        = new HTTPRequestQueryStringLongParam("integration_data_id");
    //***

    public AcademicAccountGetRequestParamSet(boolean integrationDevEnv) {
        // The dev environment flag is passed on to the base setter; this constructor does not
        // touch nsRequest.
        setIntegrationDevEnv(integrationDevEnv);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Only one id is added to the path list, and this class declares no range param.
        list.add(account_id);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The integration data id is the only query string value, a long.
        list.add(integration_data_id);
    }
}

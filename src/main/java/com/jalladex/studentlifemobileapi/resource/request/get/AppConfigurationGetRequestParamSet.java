/*
 * Describes a GET request for the app configuration. It takes no path parameters and has three
 * optional query parameters: a service-status switch and a school and persona id. The caller
 * passes in the nsRequest flag for the parent class to use.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Nothing is preset, so a query param is only given a value when a caller sets it on the public
 * field.
 */
public class AppConfigurationGetRequestParamSet extends AbstractGetRequestParamSet<AppConfiguration> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam        with_service_status        = new HTTPRequestQueryStringIntegerParam("with_service_status");
    /**
     * Both ids are long query params that the caller sets directly on the public field.
     */
    public final HTTPRequestQueryStringLongParam           school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    public final HTTPRequestQueryStringLongParam           school_persona_id          = new HTTPRequestQueryStringLongParam("school_persona_id");
    //***

    public AppConfigurationGetRequestParamSet(boolean nsRequest) {
        // The flag is stored exactly as passed; this class does not work it out from the school
        // id.
        this.nsRequest = nsRequest;
    }

    /**
     * Adds the three query params in declaration order. There is no super call, which is harmless
     * because the base GET class adds none.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(with_service_status);
        list.add(school_id);
        list.add(school_persona_id);
    }

    /**
     * Leaves the path list empty, the same as the base GET class does.
     */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

/*
 * Describes the parameters of a school GET: a long school id and an integer range in the path, and
 * a name plus latitude and longitude in the query string. The constructor forwards the integration
 * development-environment flag to the base class, and the authentication override asks only for a
 * token. The overrides fill the path list with id then range, and the query list with name,
 * latitude and longitude. These are the same instances that callers set values on.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one school (path id) or lists schools by name or near a position.
 */
public class SchoolGetRequestParamSet extends AbstractGetRequestParamSet<School> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             school_id                  = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringStringParam    name                       = new HTTPRequestQueryStringStringParam("name");
    /**
     * Each coordinate is its own double parameter, and this class does not tie the two together,
     * so setting both is up to the caller.
     */
    public final HTTPRequestQueryStringDoubleParam    latitude                   = new HTTPRequestQueryStringDoubleParam("latitude");
    public final HTTPRequestQueryStringDoubleParam    longitude                  = new HTTPRequestQueryStringDoubleParam("longitude");
    //***

    public SchoolGetRequestParamSet(boolean integrationDevEnv) {
        // No parameter values are set here; only the environment flag is passed on.
        setIntegrationDevEnv(integrationDevEnv);
    }

    /** Public data that the signed-out school flow reads before any session: the API key is enough. */
    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The id comes before the range in the path list, matching their declaration order.
        list.add(school_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(name);
        list.add(latitude);
        list.add(longitude);
    }
}

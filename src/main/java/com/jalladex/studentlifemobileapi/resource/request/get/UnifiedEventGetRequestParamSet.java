/*
 * Builds the parameters of the GET request that lists unified events: a start/end range in the
 * path and one integer filter in the query string. Both params start null and are sent only after
 * a caller sets them.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

/**
 * Lists unified events, optionally only those the user verifiably attended.
 */
public class UnifiedEventGetRequestParamSet extends AbstractGetRequestParamSet<UnifiedEvent> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   verified_attended_only     = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Set to 1, it adds "&verified_attended_only=1", which per the class comment limits the
        // list to verified attendance; null leaves it out.
        list.add(verified_attended_only);
    }
}

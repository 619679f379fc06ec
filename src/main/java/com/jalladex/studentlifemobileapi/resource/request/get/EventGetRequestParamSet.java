/*
 * Describes a GET request for events. An event id and a start/end range are path parameters, and
 * seven query parameters filter by store, school, search text and several flags. The no-argument
 * constructor passes false to the boolean one, which stores nsRequest. The two fill methods give
 * the parent class the path and query lists, each in declaration order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Constructors appear both before and after the fields; field initializers still run before either
 * constructor body.
 */
public class EventGetRequestParamSet extends AbstractGetRequestParamSet<Event> {

    /**
     * Defaults nsRequest to false by delegating to the boolean constructor.
     */
    public EventGetRequestParamSet() {
        this(false);
    }

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam               event_id                 = new HTTPRequestPathLongParam();
    /**
     * The event id path param comes before the range in the path list.
     */
    public final HTTPRequestPathIntegerRangeParam       start_end                = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam           store_id                = new HTTPRequestQueryStringLongParam("store_id");
    public final HTTPRequestQueryStringLongParam           school_id               = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * Search text goes in as a plain string param.
     */
    public final HTTPRequestQueryStringStringParam         search_str              = new HTTPRequestQueryStringStringParam("search_str");
    /**
     * Each of the four flag filters is an integer query param that the caller sets as needed.
     */
    public final HTTPRequestQueryStringIntegerParam        attending_only          = new HTTPRequestQueryStringIntegerParam("attending_only");
    public final HTTPRequestQueryStringIntegerParam        verified_attended_only  = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
    public final HTTPRequestQueryStringIntegerParam        no_feedback_only        = new HTTPRequestQueryStringIntegerParam("no_feedback_only");
    public final HTTPRequestQueryStringIntegerParam        featured_only           = new HTTPRequestQueryStringIntegerParam("featured_only");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Both path params are always added, whether or not a caller set them.
        list.add(event_id);
        list.add(start_end);
    }

    /**
     * No super call, which is harmless because the base GET class adds no query params.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(store_id);
        list.add(school_id);
        list.add(search_str);
        list.add(attending_only);
        list.add(verified_attended_only);
        list.add(no_feedback_only);
        list.add(featured_only);
    }

    /**
     * Stores the flag as given; all params are left unset.
     */
    public EventGetRequestParamSet(boolean nsRequest) {
        this.nsRequest = nsRequest;
    }
}

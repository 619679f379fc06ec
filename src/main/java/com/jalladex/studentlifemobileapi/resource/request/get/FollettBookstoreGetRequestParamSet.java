/*
 * Describes a GET request for bookstore data of one calendar. The calendar id is required and is
 * its only query parameter, and nsRequest is always false.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * The private field and the constructor argument are the only way to set the calendar id.
 */
public class FollettBookstoreGetRequestParamSet extends AbstractGetRequestParamSet<FollettBookstore> {

    //*** Request Query String Parameters
    private final HTTPRequestQueryStringLongParam           calendar_id            = new HTTPRequestQueryStringLongParam("calendar_id");
    //***

    public FollettBookstoreGetRequestParamSet(long calendarId) {
        // The primitive long means the value is always present.
        calendar_id.setValue(calendarId);
        // Set to false explicitly for every instance; nothing else in this class changes it.
        this.nsRequest = false;
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // No super call, which does not matter because the base GET class adds no query params.
        list.add(calendar_id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

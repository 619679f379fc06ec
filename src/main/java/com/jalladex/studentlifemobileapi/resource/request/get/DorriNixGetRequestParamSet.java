/*
 * Gathers the parameters for reading DorriNix resources: a path id or range, and a school id in
 * the query string. Callers set the school id themselves, since the constructor only takes the ns
 * flag. The base class collects the fields through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Reads one campus tour (path id) or lists them.
 */
public class DorriNixGetRequestParamSet extends AbstractGetRequestParamSet<DorriNix> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             campus_tour_id             = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with campus_tour_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    //***

    public DorriNixGetRequestParamSet(boolean nsRequest) {
        // Unlike the school-id constructors, this one leaves school_id to the caller and does not
        // tie the flag to it.
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(campus_tour_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The query list holds school_id alone.
        list.add(school_id);
    }
}

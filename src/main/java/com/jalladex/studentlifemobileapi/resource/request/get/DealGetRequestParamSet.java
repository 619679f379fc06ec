/*
 * Gathers the parameters for reading deals. The constructor fixes the school id and derives the ns
 * flag from it, while callers set the deal id, range and store id on the public fields. The base
 * class collects them through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Deal;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Reads one deal (path id) or lists deals, optionally of one store.
 */
public class DealGetRequestParamSet extends AbstractGetRequestParamSet<Deal> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             deal_id                    = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with deal_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * store_id is a single long, so one request names at most one store.
     */
    public final HTTPRequestQueryStringLongParam      store_id                   = new HTTPRequestQueryStringLongParam("store_id");
    //***

    public DealGetRequestParamSet(@Nullable Long schoolId) {
        // Example: a school id of 9 is stored in school_id and makes nsRequest true; null makes it
        // false.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(deal_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Both query string fields are listed, school first.
        list.add(school_id);
        list.add(store_id);
    }
}

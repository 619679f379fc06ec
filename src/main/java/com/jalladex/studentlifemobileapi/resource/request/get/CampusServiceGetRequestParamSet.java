/*
 * Gathers the parameters for reading campus services. The school id is fixed at construction, and
 * callers set every other value on the public fields. The constructor derives the ns flag from
 * whether a school id was given, and the two list hooks hand the path and query string fields to
 * the base class. Several filters take lists of ids held as single strings, so joining the ids is
 * up to the caller.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusService;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one campus service (path id, or the one of a store) or lists them; category_only=1 lists the
 * categories instead.
 */
public class CampusServiceGetRequestParamSet extends AbstractGetRequestParamSet<CampusService> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             campus_service_id          = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with campus_service_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    public final HTTPRequestQueryStringLongParam      store_id                   = new HTTPRequestQueryStringLongParam("store_id");
    public final HTTPRequestQueryStringStringParam    campus_service_ids         = new HTTPRequestQueryStringStringParam("campus_service_ids");
    /**
     * category_only is an integer param, so its mode is sent as a number rather than as a boolean.
     */
    public final HTTPRequestQueryStringIntegerParam   category_only              = new HTTPRequestQueryStringIntegerParam("category_only");
    public final HTTPRequestQueryStringStringParam    category_ids               = new HTTPRequestQueryStringStringParam("category_ids");
    /**
     * category_ids and x_category_ids are separate keys, each a single string. This class does not
     * compare their contents.
     */
    public final HTTPRequestQueryStringStringParam    x_category_ids             = new HTTPRequestQueryStringStringParam("x_category_ids");
    public final HTTPRequestQueryStringStringParam    name                       = new HTTPRequestQueryStringStringParam("name");
    //***

    public CampusServiceGetRequestParamSet(@Nullable Long schoolId) {
        // Example: new CampusServiceGetRequestParamSet(5L) stores 5 and sets nsRequest true. With
        // null, the flag is false.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Both path fields are added, the id before the range.
        list.add(campus_service_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // All seven query string fields go into the list in their declared order.
        list.add(school_id);
        list.add(store_id);
        list.add(campus_service_ids);
        list.add(category_only);
        list.add(category_ids);
        list.add(x_category_ids);
        list.add(name);
    }
}

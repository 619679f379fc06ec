/*
 * Builds the parameters of the GET request for stores: a store id or a start/end range goes into
 * the path, and school, category, position, search text and post_as filters go into the query
 * string. Callers set the public params they need after construction; any left null is dropped
 * from the request, since paramToString returns null for it.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Store;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one store (path id) or lists stores by category, position or name; post_as=1 lists the
 * stores the user may post as.
 */
public class StoreGetRequestParamSet extends AbstractGetRequestParamSet<Store> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             store_id                   = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    public final HTTPRequestQueryStringLongParam      category_id                = new HTTPRequestQueryStringLongParam("category_id");
    /**
     * Each coordinate is written with String.valueOf, e.g. 45.5 is sent as "&latitude=45.5".
     */
    public final HTTPRequestQueryStringDoubleParam    latitude                   = new HTTPRequestQueryStringDoubleParam("latitude");
    public final HTTPRequestQueryStringDoubleParam    longitude                  = new HTTPRequestQueryStringDoubleParam("longitude");
    /**
     * The text is URL-encoded in UTF-8 by the base class, e.g. "café bar" goes out as
     * "&search_str=caf%C3%A9+bar".
     */
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    /**
     * Per the class comment, a value of 1 asks for the stores the user may post as.
     */
    public final HTTPRequestQueryStringIntegerParam   post_as                    = new HTTPRequestQueryStringIntegerParam("post_as");
    //***

    public StoreGetRequestParamSet(@Nullable Long schoolId) {
        // A null id leaves school_id unset, so it is not sent.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // store_id is handed over before start_end; these two are the only path params of this
        // set.
        list.add(store_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Each set param brings its own "&name=value" piece, so they can be appended in this order
        // with no separator added between them.
        list.add(school_id);
        list.add(category_id);
        list.add(latitude);
        list.add(longitude);
        list.add(search_str);
        list.add(post_as);
    }
}

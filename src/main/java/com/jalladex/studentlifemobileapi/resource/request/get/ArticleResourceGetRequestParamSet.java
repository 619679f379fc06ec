/*
 * Gathers the parameters for reading article resources. The school id is fixed at construction,
 * and callers set the rest on the public fields. The constructor stores the school id and also
 * uses whether it is present to decide the request's ns flag, so the two agree for a newly built
 * set. Path and query string fields go to the base class through its two list hooks.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one article resource (path id) or lists those of calendars or stores (comma-separated ids).
 */
public class ArticleResourceGetRequestParamSet extends AbstractGetRequestParamSet<ArticleResource> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             resource_id                = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with resource_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * Each id list is held as a single string. To pass several ids, the caller joins them into
     * that string before setting it.
     */
    public final HTTPRequestQueryStringStringParam    calendar_ids               = new HTTPRequestQueryStringStringParam("calendar_ids");
    public final HTTPRequestQueryStringStringParam    store_ids                  = new HTTPRequestQueryStringStringParam("store_ids");
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    //***

    public ArticleResourceGetRequestParamSet(@Nullable Long schoolId) {
        // Example: passing 7L stores 7 in school_id and sets nsRequest to true. Passing null
        // leaves nsRequest false, whatever setValue does with the null.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(resource_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // school_id comes first in the query list, followed by the two id lists and the search
        // string.
        list.add(school_id);
        list.add(calendar_ids);
        list.add(store_ids);
        list.add(search_str);
    }
}

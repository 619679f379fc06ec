/*
 * Describes a GET for form responses: a long id or an integer range in the path, and four
 * query-string filters. All six are public final fields that callers fill before use, and the two
 * overrides put exactly those instances into the lists they are given, so the lists and the fields
 * share the same objects. The path id here is a long, whereas the form set uses a string path id.
 * form_id in this class is a long query-string parameter instead of a path one.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one form response (path id) or lists them.
 */
public class FormResponseGetParamSet extends AbstractGetRequestParamSet<FormResponse> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             form_response_id           = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      form_id                    = new HTTPRequestQueryStringLongParam("form_id");
    /**
     * These three filters repeat the form set's filters with the same names and types.
     */
    public final HTTPRequestQueryStringIntegerParam   has_completed              = new HTTPRequestQueryStringIntegerParam("has_completed");
    public final HTTPRequestQueryStringStringParam    form_categories            = new HTTPRequestQueryStringStringParam("form_categories");
    public final HTTPRequestQueryStringStringParam    x_form_categories          = new HTTPRequestQueryStringStringParam("x_form_categories");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(form_response_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // form_id comes first among the query parameters, ahead of the three filters shared with
        // the form set.
        list.add(form_id);
        list.add(has_completed);
        list.add(form_categories);
        list.add(x_form_categories);
    }
}

/*
 * Declares the parameters of a form GET: two path parameters and three query-string parameters,
 * each held as a public final field so callers set values on these instances directly. The two
 * overrides put these same field instances into the lists they receive, path parameters into one
 * and query-string parameters into the other. A value set on a field is therefore what the list
 * entry holds. A field left out of both fill methods would not appear in either list, whatever
 * value it carries.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Form;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one form (path id) or lists forms, filtered by completion and categories.
 */
public class FormGetRequestParamSet extends AbstractGetRequestParamSet<Form> {

    //*** Request Path Parameters
    public final HTTPRequestPathStringParam           form_id                    = new HTTPRequestPathStringParam();
    /**
     * Paired with form_id in the path list. Like every path parameter in these sets, it is built
     * without a name, unlike the query-string parameters.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringIntegerParam   has_completed              = new HTTPRequestQueryStringIntegerParam("has_completed");
    public final HTTPRequestQueryStringStringParam    form_categories            = new HTTPRequestQueryStringStringParam("form_categories");
    /**
     * Its name differs from form_categories only by the x_ prefix. Both are plain string
     * parameters, so any list format packed inside them is up to the caller.
     */
    public final HTTPRequestQueryStringStringParam    x_form_categories          = new HTTPRequestQueryStringStringParam("x_form_categories");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(form_id);
        list.add(start_end);
    }

    /**
     * Adds the three query fields in declaration order. has_completed is an integer parameter, not
     * a boolean one, so the caller passes a number.
     */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(has_completed);
        list.add(form_categories);
        list.add(x_form_categories);
    }
}

/*
 * Describes a GET request for the blocks of one form. The form id is required and is passed in
 * through the constructor as its only query parameter.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * No setter is exposed, so each instance stays tied to the form id it was built with.
 */
public class FormBlockGetRequestParamSet extends AbstractGetRequestParamSet<FormBlock> {

    //*** Request Query String Parameters
    private final HTTPRequestQueryStringLongParam           form_id            = new HTTPRequestQueryStringLongParam("form_id");
    //***

    public FormBlockGetRequestParamSet(long formId) {
        // Built from a primitive long, so the form id is never null.
        form_id.setValue(formId);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The base GET class adds no query params, so only form_id ends up in this list.
        super.fillListWithRequestQueryStringParams(list);

        list.add(form_id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

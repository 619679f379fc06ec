/*
 * One-param request body: the form id given to the constructor is set on form_id right away, and
 * the base class reads it through fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;

import java.util.List;

/**
 * Starts a response to a form; the server answers with the new response id.
 */
public class FormResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormResponse> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             form_id                    = new HTTPRequestEditLongParam("form_id");
    //***

    public FormResponsePostRequestParamSet(long formId) {
        // The primitive long is autoboxed, so setValue is always called with a non-null Long.
        form_id.setValue(formId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(form_id);
    }
}

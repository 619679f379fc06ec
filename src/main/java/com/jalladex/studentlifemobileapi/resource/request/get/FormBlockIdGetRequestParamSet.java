/*
 * Describes a GET request that fetches a form block id inside a given form. The required form id
 * is private and set by the constructor. Three public query parameters let a caller send the
 * current id and the response content ids and data. All four go into the query list, and there are
 * no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.FormBlockId;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Only form_id is private; the other three params are public so callers can fill them in after
 * construction.
 */
public class FormBlockIdGetRequestParamSet extends AbstractGetRequestParamSet<FormBlockId> {

    //*** Request Query String Parameters
    private final HTTPRequestQueryStringLongParam             form_id                               = new HTTPRequestQueryStringLongParam("form_id");
    /**
     * Left unset unless the caller assigns it.
     */
    public final HTTPRequestQueryStringLongParam              current_id                            = new HTTPRequestQueryStringLongParam("current_id");
    /**
     * Both response params are plain strings, so the caller must format their content before
     * setting them.
     */
    public final HTTPRequestQueryStringStringParam            response_form_block_content_ids       = new HTTPRequestQueryStringStringParam("response_form_block_content_ids");
    public final HTTPRequestQueryStringStringParam            response_data                         = new HTTPRequestQueryStringStringParam("response_data");
    //***

    public FormBlockIdGetRequestParamSet(long formId) {
        // The form id is fixed at construction from a primitive long.
        form_id.setValue(formId);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // Adds nothing, because the base GET class leaves the query list empty.
        super.fillListWithRequestQueryStringParams(list);

        // The fixed form id comes first, then the three caller-set params, in declaration order.
        list.add(form_id);
        list.add(current_id);
        list.add(response_form_block_content_ids);
        list.add(response_data);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

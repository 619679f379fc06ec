/*
 * Builds one bulk POST body from a form response id and its block responses. The constructor wraps
 * each FormBlockResponse in a private nested param set and passes it to addParamSet of the bulk
 * base class; each nested set copies the shared form response id plus the block's own fields into
 * its params. An empty list adds no entries.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditArrayParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.value.PrimitiveObjectsArray;

import java.util.List;

/**
 * One bulk POST with one entry per block response of a form response, in list order.
 */
public class FormBlockResponseBulkPostRequestParamSet extends AbstractBulkPostRequestParamSet<FormBlockResponse> {

    public FormBlockResponseBulkPostRequestParamSet(long formResponseId, @NonNull List<FormBlockResponse> formBlockResponses) {
        // A null list or a null element throws a NullPointerException: the loop and the nested
        // constructor both dereference them.
        for (FormBlockResponse formBlockResponse : formBlockResponses) {
            addParamSet(new FormBlockResponsePostRequestParamSet(formResponseId, formBlockResponse));
        }
    }

    /**
     * Each entry holds form_response_id and form_block_id, plus the chosen content ids and the text
     * answer when the response has them.
     */
    private final static class FormBlockResponsePostRequestParamSet extends AbstractPostRequestParamSet<FormBlockResponse> {

        final HTTPRequestEditLongParam   form_response_id                = new HTTPRequestEditLongParam("form_response_id");
        final HTTPRequestEditLongParam   form_block_id                   = new HTTPRequestEditLongParam("form_block_id");
        final HTTPRequestEditArrayParam  response_form_block_content_ids = new HTTPRequestEditArrayParam("response_form_block_content_ids");
        final HTTPRequestEditStringParam response_data                   = new HTTPRequestEditStringParam("response_data");

        FormBlockResponsePostRequestParamSet(long formResponseId, @NonNull FormBlockResponse formBlockResponse) {
            form_response_id.setValue(formResponseId);
            form_block_id.setValue(formBlockResponse.form_block_id);
            // Only a non-null id list is wrapped in a PrimitiveObjectsArray; otherwise the param
            // is never given a value here.
            if (formBlockResponse.response_form_block_content_ids != null) {
                response_form_block_content_ids.setValue(new PrimitiveObjectsArray(formBlockResponse.response_form_block_content_ids));
            }
            // response_data is copied without a check, so a null text answer is passed to setValue
            // as null.
            response_data.setValue(formBlockResponse.response_data);
        }

        @Override
        protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
            // Same order as the fields: the two ids first, then the chosen content ids, then the
            // text answer.
            list.add(form_response_id);
            list.add(form_block_id);
            list.add(response_form_block_content_ids);
            list.add(response_data);
        }
    }
}

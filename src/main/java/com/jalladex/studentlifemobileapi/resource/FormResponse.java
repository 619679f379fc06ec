package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * A user's response to a form: when it was completed, how it was collected (1 or 2), the block
 * responses in order and the block the flow ended on (null if it ended at its last block).
 */
public class FormResponse extends AbstractResource {

    public final long id;
    public final long form_id;
    public final String form_name;
    public final long response_completed_epoch;
    public final int collection_method;
    @Nullable public final Long terminal_form_block_id;
    public final List<FormBlockResponse> form_block_response_list;

    public FormResponse(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        form_id = jsonObject.getLong("form_id");
        form_name = CommonUtils.getStringOrDefault(jsonObject, "form_name", "");
        response_completed_epoch = CommonUtils.getLongOrDefault(jsonObject, "response_completed_epoch", 0L);
        collection_method = CommonUtils.getIntegerOrDefault(jsonObject, "collection_method", 0);
        terminal_form_block_id = CommonUtils.getLong(jsonObject, "terminal_form_block_id");
        form_block_response_list = ResourceFactory.createResourcesListFromJSON(FormBlockResponse.class, jsonObject, "form_block_response_list");
    }
}

/*
 * Holds a user's answer to one form block: the block id, plus optional selected content ids and an
 * optional response string. Every constructor stores an empty id selection as null, so null is how
 * "nothing selected" is represented.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class FormBlockResponse extends AbstractResource.AbstractSubResource {
    public final long        form_block_id;
    @Nullable
    public final List<Long>  response_form_block_content_ids;
    @Nullable
    public final String      response_data;

    public FormBlockResponse(@NonNull JSONObject jsonObject) {
        super(jsonObject);
        form_block_id = jsonObject.getLong("form_block_id");
        List<Long> tmpList = CommonUtils.getLongList(jsonObject, "response_form_block_content_ids");
        // An empty list becomes null, matching how the other constructors represent no selection.
        response_form_block_content_ids = tmpList.isEmpty() ? null : tmpList;
        response_data = CommonUtils.getString(jsonObject, "response_data");
    }
    
    // An empty id collection or an empty response string is stored as null.
    public FormBlockResponse(long formBlockIdStr) {
        this.form_block_id = formBlockIdStr;
        response_form_block_content_ids = null;
        response_data = null;
    }
    
    public FormBlockResponse(long formBlockIdStr, @NonNull Collection<Long> selectedFormBlockContentIds) {
        this.form_block_id = formBlockIdStr;
        // Copies the caller's collection into a new ArrayList, so later changes to the caller's
        // collection do not alter this response.
        response_form_block_content_ids = selectedFormBlockContentIds.isEmpty() ? null : new ArrayList<>(selectedFormBlockContentIds);
        response_data = null;
    }
    
    public FormBlockResponse(@NonNull FormBlock formBlock, @NonNull String stringReponseData) {
        form_block_id = formBlock.id;
        
        // Links a typed answer to the block's first content in rank order, if there is one; e.g. a
        // first content with id 42 gives the list [42] plus the string.
        Long firstFormBlockContentId = formBlock.getFirstFormBlockContentId();
        if (firstFormBlockContentId == null) { response_form_block_content_ids = null; }
        else {
           response_form_block_content_ids = new ArrayList<>();
            response_form_block_content_ids.add(firstFormBlockContentId);
        }
        
        response_data = (CommonUtils.isEmpty(stringReponseData)) ? null : stringReponseData;
    }
}

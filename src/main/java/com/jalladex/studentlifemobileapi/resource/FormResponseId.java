package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * The id of a newly started form response.
 */
public class FormResponseId extends AbstractResource {

    public final long id;

    public FormResponseId(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
    }
}

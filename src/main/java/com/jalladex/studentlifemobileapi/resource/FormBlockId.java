package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * The id of the next block to show in a form.
 */
public class FormBlockId extends AbstractResource {

    public final long id;

    public FormBlockId(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
    }
}

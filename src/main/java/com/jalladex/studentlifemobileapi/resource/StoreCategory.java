/*
 * Holds one store category read from a JSON object, keeping only its id and name.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A category of stores.
 */
public class StoreCategory extends AbstractResource {

    public final long id;
    public final String name;

    public StoreCategory(JSONObject jsonObject) {
        super(jsonObject);
        // Both keys are required: getLong and getString throw a JSONException when the key is
        // missing.
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
    }
}

/*
 * Reads a campus service category whose id and name are both required; getLong and getString throw
 * when either is missing.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A category of campus services.
 */
public class CampusServiceCategory extends AbstractResource {

    public final long id;
    public final String name;

    public CampusServiceCategory(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
    }
}

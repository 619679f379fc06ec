/*
 * Reads a job listing tag's id and name from JSON. Both keys are required, and org.json throws
 * JSONException if either is missing.
 */
package com.jalladex.studentlifemobileapi.resource;

import org.json.JSONObject;

/**
 * A tag of job listings.
 */
public class JobListingTag extends AbstractResource {

    public final long id;
    public final String name;

    public JobListingTag(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
    }
}

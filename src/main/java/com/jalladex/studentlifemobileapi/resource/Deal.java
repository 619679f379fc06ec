/*
 * Builds an immutable deal from one JSON object, reading every field once in the constructor. id,
 * store_id, title, start and expiration are required, while the description and both image URLs
 * are read with an empty-string default.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A store deal, valid from start to expiration (epoch seconds).
 */
public class Deal extends AbstractResource {

    public final long id;
    public final long store_id;
    public final String title;
    public final String description;
    public final String image_url;
    public final String image_thumb_url;
    public final long start;
    public final long expiration;

    public Deal(JSONObject jsonObject) {
        super(jsonObject);
        // org.json's getLong and getString throw JSONException when the key is absent, so a deal
        // without id, store_id, title, start or expiration cannot be built.
        id = jsonObject.getLong("id");
        store_id = jsonObject.getLong("store_id");
        title = jsonObject.getString("title");
        description = CommonUtils.getStringOrDefault(jsonObject, "description", "");
        image_url = CommonUtils.getStringOrDefault(jsonObject, "image_url", "");
        image_thumb_url = CommonUtils.getStringOrDefault(jsonObject, "image_thumb_url", "");
        start = jsonObject.getLong("start");
        expiration = jsonObject.getLong("expiration");
    }
}

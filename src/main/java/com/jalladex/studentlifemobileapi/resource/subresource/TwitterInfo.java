/*
 * Reads a store's Twitter screen name from JSON, with "" as the default when "screen_name" is
 * missing.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The Twitter account of a store.
 */
public class TwitterInfo extends AbstractResource.AbstractSubResource {

    public final String screen_name;

    public TwitterInfo(JSONObject jsonObject) {
        super(jsonObject);
        screen_name = CommonUtils.getStringOrDefault(jsonObject, "screen_name", "");
    }
}

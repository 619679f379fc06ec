/*
 * Reads the school's help center URL from JSON, with "" as the default when the "url" key is
 * missing.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * Where the school's help center is.
 */
public class HelpCenterInfo extends AbstractResource.AbstractSubResource {

    public final String url;

    public HelpCenterInfo(JSONObject jsonObject) {
        super(jsonObject);
        url = CommonUtils.getStringOrDefault(jsonObject, "url", "");
    }
}

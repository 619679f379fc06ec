/*
 * Parses one labelled link of a campus point of interest from JSON; a missing label or url falls
 * back to an empty string.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A link shown on a campus point of interest.
 */
public class CampusPOILinks extends AbstractResource.AbstractSubResource {

    public final String label;
    public final String url;

    public CampusPOILinks(JSONObject jsonObject) {
        super(jsonObject);
        label = CommonUtils.getStringOrDefault(jsonObject, "label", "");
        url = CommonUtils.getStringOrDefault(jsonObject, "url", "");
    }
}

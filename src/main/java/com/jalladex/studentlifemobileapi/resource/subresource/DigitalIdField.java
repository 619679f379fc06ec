/*
 * Reads one label and value pair of a digital id card from JSON.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A labelled line of a digital id card.
 */
public class DigitalIdField extends AbstractResource.AbstractSubResource {

    public final String label;
    public final String value;

    public DigitalIdField(JSONObject jsonObject) {
        super(jsonObject);
        // Both strings are given "" as the default, so a card line with a missing key shows as
        // empty text.
        label = CommonUtils.getStringOrDefault(jsonObject, "label", "");
        value = CommonUtils.getStringOrDefault(jsonObject, "value", "");
    }
}

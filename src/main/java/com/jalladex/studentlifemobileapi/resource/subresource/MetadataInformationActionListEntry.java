/*
 * Reads a link preview's action button from JSON: its text, with "" as the default, and its two
 * optional colors.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * An action button of a link preview: its label and colors.
 */
public class MetadataInformationActionListEntry extends AbstractResource.AbstractSubResource {

    public final String text;
    @Nullable public final String color;
    @Nullable public final String bg_color;

    public MetadataInformationActionListEntry(JSONObject jsonObject) {
        super(jsonObject);
        text = CommonUtils.getStringOrDefault(jsonObject, "text", "");
        // The text and background colors are read without a default and are marked nullable, so a
        // caller checks them before use.
        color = CommonUtils.getString(jsonObject, "color");
        bg_color = CommonUtils.getString(jsonObject, "bg_color");
    }
}

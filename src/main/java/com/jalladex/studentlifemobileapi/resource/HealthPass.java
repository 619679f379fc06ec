/*
 * Parses the user's health pass from JSON in a single constructor pass. Only name is required, the
 * display texts are read with empty-string defaults, and the gradient is built as a nested
 * resource.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.ColorGradientData;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * The user's current health pass, valid for valid_for seconds, drawn over a color gradient.
 */
public class HealthPass extends AbstractResource {

    public final String name;
    public final String label;
    public final String description;
    public final String icon_url;
    public final boolean is_default;
    public final int valid_for;
    @Nullable
    public final ColorGradientData color_gradient_data;

    public HealthPass(JSONObject jsonObject) {
        super(jsonObject);
        name = jsonObject.getString("name");
        label = CommonUtils.getStringOrDefault(jsonObject, "label", "");
        description = CommonUtils.getStringOrDefault(jsonObject, "description", "");
        icon_url = CommonUtils.getStringOrDefault(jsonObject, "icon_url", "");
        is_default = CommonUtils.getBooleanOrDefault(jsonObject, "is_default", false);
        // When the key is not given, valid_for is 60, in the seconds unit the class comment names.
        valid_for = CommonUtils.getIntegerOrDefault(jsonObject, "valid_for", 60);
        // Built through ResourceFactory from the color_gradient_data key. The field is @Nullable,
        // so drawing code must handle a pass without a gradient.
        color_gradient_data = ResourceFactory.createResourceFromJSON(ColorGradientData.class, jsonObject, "color_gradient_data");
    }
}

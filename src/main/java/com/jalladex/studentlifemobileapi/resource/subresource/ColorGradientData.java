/*
 * Holds a gradient parsed from JSON: the color strings of "colors" in their given order, and an
 * integer angle.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * A linear gradient: its colors (e.g. "#RRGGBB") and its angle in degrees.
 */
public class ColorGradientData extends AbstractResource.AbstractSubResource {

    public final List<String> colors;
    public final int angle;

    public ColorGradientData(JSONObject jsonObject) {
        super(jsonObject);
        colors = CommonUtils.getStringList(jsonObject, "colors");
        // The default passed for a missing "angle" is 0.
        angle = CommonUtils.getIntegerOrDefault(jsonObject, "angle", 0);
    }
}

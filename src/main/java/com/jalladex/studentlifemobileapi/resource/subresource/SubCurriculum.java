/*
 * Holds a curriculum read from a JSON object: its "name" string and the string list under
 * "concentrations", both taken once in the constructor and kept in final fields.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class SubCurriculum extends AbstractResource.AbstractSubResource {

    @NonNull public final List<String> concentrations;
    @NonNull public final String name;

    public SubCurriculum(final JSONObject jsonObj) {

        name = jsonObj.getString("name");
        concentrations = CommonUtils.getStringList(jsonObj, "concentrations");
    }
}

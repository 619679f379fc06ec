package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A class field the enrollment integration shows: the field name in the class data, and its label.
 */
public class DynamicFields extends AbstractResource.AbstractSubResource {

    public final String Name;
    public final String Label;

    public DynamicFields(JSONObject jsonObject) {
        super(jsonObject);
        Name = jsonObject.getString("Name");
        Label = CommonUtils.getStringOrDefault(jsonObject, "Label", "");
    }
}

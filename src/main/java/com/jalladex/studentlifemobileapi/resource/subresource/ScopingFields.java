package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A search scope field of the enrollment integration: its key in the search criteria, its label, a
 * preset value, whether it is shown, filled with choices from the server (populated), a yes/no switch,
 * or searchable by text.
 */
public class ScopingFields extends AbstractResource.AbstractSubResource {

    /**
     * Set by the search page once the field's control is filled, not read from the server.
     */
    public boolean isInitialized;

    public final String key;
    public final String displayString;
    @Nullable public final String value;
    public final boolean visible;
    public final boolean populated;
    public final boolean is_boolean;
    public final boolean searchablefield;

    public ScopingFields(JSONObject jsonObject) {
        super(jsonObject);
        key = CommonUtils.getStringOrDefault(jsonObject, "key", "");
        displayString = CommonUtils.getStringOrDefault(jsonObject, "displayString", "");
        value = CommonUtils.getString(jsonObject, "value");
        visible = CommonUtils.getBooleanOrDefault(jsonObject, "visible", true);
        populated = CommonUtils.getBooleanOrDefault(jsonObject, "populated", false);
        is_boolean = CommonUtils.getBooleanOrDefault(jsonObject, "is_boolean", false);
        searchablefield = CommonUtils.getBooleanOrDefault(jsonObject, "searchablefield", false);
    }
}

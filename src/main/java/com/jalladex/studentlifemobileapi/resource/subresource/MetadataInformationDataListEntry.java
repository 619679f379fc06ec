package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A way to get one value of a link preview: type "text" (source is the value), "image" (source is
 * an image URL) or "og:<property>" (that Open Graph property of the page at source).
 */
public class MetadataInformationDataListEntry extends AbstractResource.AbstractSubResource {

    public final String type;
    public final String source;

    public MetadataInformationDataListEntry(JSONObject jsonObject) {
        super(jsonObject);
        type = jsonObject.getString("type");
        source = CommonUtils.getStringOrDefault(jsonObject, "source", "");
    }
}

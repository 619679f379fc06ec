/*
 * Builds link metadata from a JSON object. The link fields are read with strict org.json getters,
 * so a missing link_url, link_type, link_params or open_in_browser throws a JSONException and
 * aborts construction. The four data lists and the action list are each handed to ResourceFactory
 * by key. Only external_id has a fallback, an empty string.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class MetadataInformation extends AbstractResource.AbstractSubResource {

    public final String link_url;
    public final int link_type;
    public final JSONObject link_params;
    public final boolean open_in_browser;
    public final List<MetadataInformationDataListEntry> title_data_list;
    public final List<MetadataInformationDataListEntry> description_data_list;
    public final List<MetadataInformationDataListEntry> favicon_url_data_list;
    public final List<MetadataInformationDataListEntry> image_url_data_list;
    public final List<MetadataInformationActionListEntry> action_list;
    @NonNull public final String external_id;

    /**
     * No explicit super call is made here, so the superclass no-argument constructor runs
     * implicitly and is not given the JSON object.
     */
    public MetadataInformation(JSONObject jsonObject) {
        link_url = jsonObject.getString("link_url");
        link_type = jsonObject.getInt("link_type");
        link_params = jsonObject.getJSONObject("link_params");
        open_in_browser = jsonObject.getBoolean("open_in_browser");
        // One entry type serves the title, description, favicon and image lists, and each list is
        // read from its own key.
        title_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, jsonObject, "title_data_list");
        description_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, jsonObject, "description_data_list");
        favicon_url_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, jsonObject, "favicon_url_data_list");
        image_url_data_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationDataListEntry.class, jsonObject, "image_url_data_list");
        action_list = ResourceFactory.createResourcesListFromJSON(MetadataInformationActionListEntry.class, jsonObject, "action_list");
        external_id = CommonUtils.getStringOrDefault(jsonObject, "external_id", "");
    }
    
}

package com.jalladex.studentlifemobileapi.resource;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * <p>A DorriNix object represent the definition of a guided tour</p>
 * <p>It contains the list of POIs being part of the tour</p>
 */
public final class DorriNix extends AbstractResource {

    public final long id;
    public final String name;
    public final String description;
    public final String img_url;
    public final List<CampusPOI> school_locations;

    public DorriNix(JSONObject jsonObject) {
        super(jsonObject);

        // id, name, description and img_url are required.
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
        description = jsonObject.getString("description");
        img_url = jsonObject.getString("img_url");
        if (jsonObject.has("school_locations")) {
            // The locations array is fetched as its JSON text and handed to the factory. An absent
            // key gives an empty list.
            school_locations = ResourceFactory.createResourcesListFromJSON(CampusPOI.class, jsonObject.getString("school_locations"));
        }
        else {
            school_locations = new ArrayList<CampusPOI>();
        }
    }

}

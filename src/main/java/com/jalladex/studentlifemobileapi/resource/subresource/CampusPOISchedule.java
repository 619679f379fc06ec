/*
 * Parses one day of a campus POI's opening hours from JSON: the day code and its timed slots, each
 * built as a CampusPOIScheduleItem.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.List;

import org.json.JSONObject;

/**
 * The opening slots of one week day (a UserEvent day code).
 */
public class CampusPOISchedule extends AbstractResource.AbstractSubResource {

    public final int day;
    public final List<CampusPOIScheduleItem> items;

    public CampusPOISchedule(JSONObject jsonObject) {
        super(jsonObject);
        // getInt throws JSONException when "day" is absent, failing the whole parse.
        day = jsonObject.getInt("day");
        items = ResourceFactory.createResourcesListFromJSON(CampusPOIScheduleItem.class, jsonObject, "items");
    }
}

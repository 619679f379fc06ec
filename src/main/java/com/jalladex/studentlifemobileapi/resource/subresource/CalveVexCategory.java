/*
 * Parses one campus guide category from JSON: its id, name, rank and tile list, with
 * BY_RANK_COMPARATOR ordering categories by rank. The tiles are built by ResourceFactory from the
 * "tiles" array.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.json.CommonUtils;

import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

/**
 * A category of the campus guide and its tiles; category id 0 is shown without a title.
 */
public class CalveVexCategory extends AbstractResource.AbstractSubResource {

    /**
     * Categories by rank, lowest first.
     */
    public static final Comparator<CalveVexCategory> BY_RANK_COMPARATOR = new Comparator<CalveVexCategory>() {
        @Override
        public int compare(CalveVexCategory category1, CalveVexCategory category2) {
            // Integer.compare is used rather than subtraction, so ranks far apart cannot overflow
            // into the wrong sign.
            return Integer.compare(category1.rank, category2.rank);
        }
    };

    public final long id;
    public final String name;
    public final int rank;
    public final List<CalveVexTile> tiles;

    public CalveVexCategory(JSONObject jsonObject) {
        super(jsonObject);
        // getLong throws JSONException when "id" is missing, unlike the fields below that are read
        // with defaults.
        id = jsonObject.getLong("id");
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        // A missing rank counts as 0, which sorts before any positive rank.
        rank = CommonUtils.getIntegerOrDefault(jsonObject, "rank", 0);
        tiles = ResourceFactory.createResourcesListFromJSON(CalveVexTile.class, jsonObject, "tiles");
    }
}

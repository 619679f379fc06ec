/*
 * Reads a campus point-of-interest category from JSON; the nested CategoryType enum lists the type
 * ids the app handles specially.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

/**
 * A category of campus points of interest (its kind, color and icon).
 */
public class CampusPOICategory extends AbstractResource {

    /**
     * The kinds of categories the app treats specially.
     */
    public enum CategoryType {
        /**
         * These ids share the long type of category_type_id, so a category can be matched against
         * BUILDING, DINING or LOCATION by comparing numbers.
         */
        BUILDING(1L),
        DINING(2L),
        LOCATION(3L);

        public final long categoryTypeId;

        CategoryType(long categoryTypeId) {
            this.categoryTypeId = categoryTypeId;
        }
    }

    public final long id;
    /**
     * Kept as the raw number; the constructor does not map it to a CategoryType, so unknown ids
     * are still accepted.
     */
    public final long category_type_id;
    public final String name;
    public final String color;
    public final String img_url;

    public CampusPOICategory(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        category_type_id = jsonObject.getLong("category_type_id");
        // Absent name, color or image URL fall back to the empty string rather than null.
        name = CommonUtils.getStringOrDefault(jsonObject, "name", "");
        color = CommonUtils.getStringOrDefault(jsonObject, "color", "");
        img_url = CommonUtils.getStringOrDefault(jsonObject, "img_url", "");
    }
}

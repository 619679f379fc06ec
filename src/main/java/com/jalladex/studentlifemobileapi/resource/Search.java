/*
 * Parses one search hit, carrying its object type string, name, description, image and category.
 * It also defines the object type names used by search. Two joined strings list those types for
 * parameters that accept several at once.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class Search extends AbstractResource {

    public final long id;
    /**
     * Holds one of the OBJ_TYPE_* strings as sent; an unknown type is stored without any check.
     */
    public final String obj_type;
    public final String name;
    public final String description; // NOT limited to 128 chars
    public final String img_url;
    public final int category;

    public static final String OBJ_TYPE_CAMPUS_SERVICE         = "campus_service";
    public static final String OBJ_TYPE_EVENT                  = "event";
    public static final String OBJ_TYPE_JOB                    = "job_listing";
    public static final String OBJ_TYPE_CAMPUS_LINK            = "campus_link";
    public static final String OBJ_TYPE_STORE                  = "store";
    public static final String OBJ_TYPE_POI                    = "campus_poi";
    public static final String OBJ_TYPE_GWT                    = "group_thread"; // Group Wall Thread
    public static final String OBJ_TYPE_GWC                    = "group_comment"; // Group Wall Comment
    public static final String OBJ_TYPE_CHANNEL_POST           = "channel_top_level_post";
    public static final String OBJ_TYPE_CHANNEL_COMMENT        = "channel_sub_level_post";
    public static final String OBJ_TYPE_ARTICLE_RESOURCE       = "resource";

    public static final String OBJ_TYPE_USER                   = "user";

    /**
     * Joins the eleven non-user type strings. A new object type must be added to this array to
     * appear in both combined strings.
     */
    public static final String ALL_OBJ_TYPES_EXCEPT_USERS =
            CommonUtils.joinArrayWithComma(
                    new String[] {
                            OBJ_TYPE_CAMPUS_SERVICE,
                            OBJ_TYPE_EVENT,
                            OBJ_TYPE_JOB,
                            OBJ_TYPE_CAMPUS_LINK,
                            OBJ_TYPE_STORE,
                            OBJ_TYPE_POI,
                            OBJ_TYPE_GWT,
                            OBJ_TYPE_GWC,
                            OBJ_TYPE_CHANNEL_POST,
                            OBJ_TYPE_CHANNEL_COMMENT,
                            OBJ_TYPE_ARTICLE_RESOURCE
                    }); // Use this only if the parameter supports more than 1 item, otherwise use a plain string!

    /**
     * Built from the field above during class initialization, so it must stay declared after it.
     * Appending "," and "user" gives the same list with users at the end.
     */
    public static final String ALL_OBJ_TYPES = ALL_OBJ_TYPES_EXCEPT_USERS + "," + OBJ_TYPE_USER;

    public Search(JSONObject jsonObject) {
        super(jsonObject);

        id       = jsonObject.getLong("id");
        obj_type = jsonObject.getString("obj_type");
        name     = jsonObject.getString("name");
        description = jsonObject.getString("description");
        img_url  = jsonObject.getString("img_url");
        category = jsonObject.getInt("category");
    }

}

/*
 * Holds a store record, parsed from JSON or built locally from individual values, including
 * coordinates, contact details and optional Twitter info. The JSON constructor derives isService
 * from category_id. The local constructor takes isService directly and fixes the category to
 * CATEGORY_ID_CAMPUS_CLUB. isDealsStore combines the two values to classify a store, and the
 * location getters expose location, room and address to AbstractResourceWithLocation.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.TwitterInfo;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class Store extends AbstractResourceWithLocation {

    /**
     * These are known category ids. isDealsStore excludes athletics and campus clubs, and the JSON
     * constructor maps the service id to isService.
     */
    public static final long CATEGORY_ID_ATHLETICS    = 16;
    public static final long CATEGORY_ID_CAMPUS_CLUB  = 0;
    public static final long CATEGORY_ID_SERVICE      = 19;

    public final long                         id;
    public final String                       name;
    public final long                         category_id;
    /**
     * Not final, so it can be changed after construction; isDealsStore reads its current value.
     */
    public boolean                            isService;
    public final double                       latitude;
    public final double                       longitude;
    public final String                       logo_url;
    public final long                         group_id;
    public final boolean                      has_event_attendance_log;
    public final @Nullable String             description;
    public final @NonNull List<MetadataInformation> metadata;
    public final @Nullable String             room_info;
    public final TwitterInfo twitter_info; //can be null

    public final @Nullable String  address;

    public final @Nullable String  location;
    public final @Nullable String           phone;
    public final @Nullable String           website;
    public final @Nullable String           email;
    
    public Store(String jsonString) {
        this(new JSONObject(jsonString));
    }

    /**
     * Example: category 19 parsed from JSON sets isService, so the result is false. Categories 0
     * and 16 are also false, and any other category with isService false, such as 5, gives true. A
     * null store gives false.
     */
    public static boolean isDealsStore(@Nullable Store store) {

        if (store == null) {
            return false;
        }

        return !store.isService && store.category_id != CATEGORY_ID_CAMPUS_CLUB && store.category_id != CATEGORY_ID_ATHLETICS;
    }

    @Override
    public @Nullable String getLocation() { return location; }

    @Override
    public @Nullable String getRoom() { return room_info; }

    @Override
    public @Nullable String getAddress() { return address; }
    
    public Store(JSONObject obj) {
        super(obj);
        this.id                      = obj.getLong              ("id");
        this.name                    = obj.getString            ("name");
        this.category_id             = obj.getLong              ("category_id");
        // Derived here rather than read from JSON: only category_id 19 marks a service.
        this.isService               = this.category_id == CATEGORY_ID_SERVICE;
        this.latitude                = obj.getDouble            ("latitude");
        this.longitude               = obj.getDouble            ("longitude");
        this.logo_url                = obj.getString            ("logo_url");
        // A missing group_id becomes -1, while the local constructor uses 0.
        this.group_id                = CommonUtils.getLongOrDefault(obj, "group_id", -1L);
        this.has_event_attendance_log= CommonUtils.getBooleanOrDefault(obj, "has_event_attendance_log", false);
        this.description             = CommonUtils.getString     (obj, "description");
        this.metadata                = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, obj, "metadata");
        this.room_info               = CommonUtils.getString     (obj, "room_info");
        this.location                = CommonUtils.getString     (obj, "location");
        this.address                 = CommonUtils.getString     (obj, "address");
        this.phone                   = CommonUtils.getString     (obj, "phone");
        this.website                 = CommonUtils.getString     (obj, "website");
        this.email                   = CommonUtils.getString     (obj, "email");
        // twitter_info is parsed only when the key exists; otherwise the field is null.
        this.twitter_info            = obj.has("twitter_info") ? new TwitterInfo(obj.getJSONObject("twitter_info")) : null;
    }

    /**
     * latitude and longitude are boxed Doubles unboxed into double fields, so passing null throws
     * a NullPointerException. category_id is always CATEGORY_ID_CAMPUS_CLUB, so a store built here
     * never passes isDealsStore. It also gets group_id 0, empty metadata and no Twitter info.
     */
    public Store(long id,
                 boolean isService,
                 String name,
                 @Nullable String description,
                 String logo_url,
                 boolean has_event_attendance_log,
                 Double latitude,
                 Double longitude,
                 @Nullable String location,
                 @Nullable String room_info,
                 @Nullable String address,
                 @Nullable String phone,
                 @Nullable String website,
                 @Nullable String email) {
        this.id               = id;
        this.isService        = isService;
        this.name             = name;
        this.category_id      = CATEGORY_ID_CAMPUS_CLUB;

        this.latitude         = latitude;
        this.longitude        = longitude;
        this.logo_url         = logo_url;
        this.group_id         = 0;
        this.has_event_attendance_log = has_event_attendance_log;
        this.description      = description;
        this.metadata         = new ArrayList<>();

        this.room_info        = room_info;
        this.location         = location;
        this.address          = address;

        this.phone            = phone;
        this.website          = website;
        this.email            = email;

        this.twitter_info     = null;
    }

}

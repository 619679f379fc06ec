/*
 * Reads one campus service from JSON and exposes its address, location and room through the
 * AbstractResourceWithLocation overrides. Every field except the two attendance-log flags uses a
 * throwing getter, so a missing key makes construction fail with JSONException. The flags default
 * to false when absent.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public class CampusService extends AbstractResourceWithLocation {

    public final long id;
    public final long store_id;
    public final String name;
    public final String description;
    public final String email;
    public final String website;
    public final String phone;
    public final String logo_url;
    public final String address;
    public final double latitude, longitude;
    public final String location;
    public final String room_info;
    public final boolean has_event_attendance_log;
    public final boolean has_service_provider_attendance_log;
    
    
    /**
     * <p><i>Public constructor to read a CampusService from a JSONString</i></p>
     *
     * @param jsonServiceString a String estimated to contain a JSONObject representing a CampusService
     */
    public CampusService(String jsonServiceString) {
        this(new JSONObject(jsonServiceString));
    }
    
    /**
     * <p><i>Constructor to read a CampusService from a JSONObject</i></p>
     */
    public CampusService(JSONObject jsonServiceObject) {
        // A missing required key throws JSONException here and aborts construction.
        id = jsonServiceObject.getLong("id");
        store_id = jsonServiceObject.getLong("store_id");
        name = jsonServiceObject.getString("name");
        description = jsonServiceObject.getString("description");
        email = jsonServiceObject.getString("email");
        website = jsonServiceObject.getString("website");
        phone = jsonServiceObject.getString("phone");
        logo_url = jsonServiceObject.getString("logo_url");
        address = jsonServiceObject.getString("address");
        latitude = jsonServiceObject.getDouble("latitude");
        longitude = jsonServiceObject.getDouble("longitude");
        location = jsonServiceObject.getString("location");
        room_info = jsonServiceObject.getString("room_info");
        // Services whose JSON lacks these flags are treated as having no attendance logs.
        has_event_attendance_log = CommonUtils.getBooleanOrDefault(jsonServiceObject, "has_event_attendance_log", false);
        has_service_provider_attendance_log = CommonUtils.getBooleanOrDefault(jsonServiceObject, "has_service_provider_attendance_log", false);
    }

    @Nullable
    @Override
    public String getAddress() {
        // These return the parsed strings as they are. The @Nullable only tells callers they must
        // not rely on a value being present.
        return address;
    }

    @Nullable
    @Override
    public String getLocation() {
        return location;
    }

    @Nullable
    @Override
    public String getRoom() {
        return room_info;
    }
}

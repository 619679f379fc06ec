/*
 * Parses a point inside a campus POI from JSON and exposes it through ICampusPOI. The constructor
 * reads the required id, name, coordinates and type, which throw JSONException when absent, then
 * wraps the optional extra_info object in ExtraInfo and the optional tour_data in DorriNixData.
 * ExtraInfo turns the nested schedule arrays into a jagged int array, and createListFromJSON
 * builds one instance per element of a JSON array.
 */
package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A point inside a campus POI, e.g. a pin (poi_type 2) or a bus stop (poi_type 3) whose extra info
 * carries the bus speed and its daily schedule.
 */
public final class CampusPOISubPOI extends AbstractResource.AbstractSubResource implements ICampusPOI {

    public final long id;
    public final String name;
    public final String short_name;
    public final double latitude, longitude;
    public final int poi_type;
    @NonNull
    public final ExtraInfo extra_info;
    @Nullable
    public final DorriNixData tour_data;

    /**
     * schedule[day - 1] lists the day's slots (day 1 to 7 as UserEvent day codes), each slot
     * starting with its start time in seconds after local midnight; null when there is no schedule.
     */
    public static final class ExtraInfo {
        public final double speed;
        @Nullable
        public final int[][][] schedule;

        /**
         * A null object, meaning the JSON had no extra_info, gives speed 0 and no schedule, so the
         * extra_info field itself is never null.
         */
        ExtraInfo(@Nullable JSONObject jsonObject) {
            if (jsonObject == null) {
                speed = 0;
                schedule = null;
                return;
            }
            speed = CommonUtils.getDoubleOrDefault(jsonObject, "speed", 0d);
            final JSONArray days = jsonObject.optJSONArray("schedule");
            if (days == null) {
                schedule = null;
                return;
            }
            // Each level is sized from its own JSON array, so days, slots and times may differ in
            // length: [[[28800,36000]],[]] gives schedule[0][0] = {28800, 36000} and an empty
            // schedule[1].
            schedule = new int[days.length()][][];
            for (int d = 0; d < days.length(); d++) {
                // getJSONArray throws JSONException if a day or slot is not itself an array,
                // failing the whole parse.
                final JSONArray slots = days.getJSONArray(d);
                schedule[d] = new int[slots.length()][];
                for (int s = 0; s < slots.length(); s++) {
                    final JSONArray times = slots.getJSONArray(s);
                    schedule[d][s] = new int[times.length()];
                    for (int t = 0; t < times.length(); t++) {
                        schedule[d][s][t] = times.getInt(t);
                    }
                }
            }
        }
    }

    public CampusPOISubPOI(JSONObject jsonObject) {
        super(jsonObject);
        id = jsonObject.getLong("id");
        name = jsonObject.getString("name");
        // A missing short_name falls back to the full name read just above, so this line must stay
        // after the name line.
        short_name = CommonUtils.getStringOrDefault(jsonObject, "short_name", name);
        latitude = jsonObject.getDouble("latitude");
        longitude = jsonObject.getDouble("longitude");
        poi_type = jsonObject.getInt("poi_type");
        extra_info = new ExtraInfo(CommonUtils.getJsonObject(jsonObject, "extra_info"));
        final JSONObject tourJson = CommonUtils.getJsonObject(jsonObject, "tour_data");
        // tour_data stays null when the JSON has no tour_data object.
        tour_data = tourJson == null ? null : new DorriNixData(tourJson);
    }

    @NonNull
    public static List<CampusPOISubPOI> createListFromJSON(@NonNull JSONArray jsonArray) {
        // Keeps the JSON order; an empty array gives an empty list, and an element that is not an
        // object throws JSONException.
        final List<CampusPOISubPOI> res = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            res.add(new CampusPOISubPOI(jsonArray.getJSONObject(i)));
        }
        return res;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getShortName() {
        return short_name;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Nullable
    @Override
    public DorriNixData getTourData() {
        return tour_data;
    }
}

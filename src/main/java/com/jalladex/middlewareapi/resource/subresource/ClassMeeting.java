/*
 * Reads one element of a class's meetings array into text fields for place, times and days; parse
 * builds one ClassMeeting per element through the shared AbstractMWResource.parse helper. Nothing
 * is converted: every value stays the text the service sent, or null when its key is missing.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import java.util.List;

import org.json.JSONObject;

/**
 * A meeting of a class: where, from when to when, and on which days ("Y" for a meeting day).
 */
public class ClassMeeting extends AbstractMWResource {

    public final String buildingName;
    public final String room;
    /**
     * Times stay raw text, unlike Terms dates, which become epoch milliseconds, so any comparison
     * or formatting is left to the caller.
     */
    public final String startTime;
    public final String endTime;
    /**
     * Each weekday is a separate flag, so a meeting held on Monday and Wednesday carries "Y" in
     * both monday and wednesday while the other five hold other text or null.
     */
    public final String monday;
    public final String tuesday;
    public final String wednesday;
    public final String thursday;
    public final String friday;
    public final String saturday;
    public final String sunday;

    public ClassMeeting( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        buildingName = jsonObject.optString("buildingName", null);
        room = jsonObject.optString("room", null);
        startTime = jsonObject.optString("startTime", null);
        endTime = jsonObject.optString("endTime", null);
        monday = jsonObject.optString("monday", null);
        tuesday = jsonObject.optString("tuesday", null);
        wednesday = jsonObject.optString("wednesday", null);
        thursday = jsonObject.optString("thursday", null);
        friday = jsonObject.optString("friday", null);
        saturday = jsonObject.optString("saturday", null);
        sunday = jsonObject.optString("sunday", null);
    }

    /**
     * Reads the "classMeetings" array of a class; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassMeeting> parse( @Nullable JSONObject jsonObject ) {

        // Takes the class object that holds the array, not the array itself; a null class gives
        // null.
        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "classMeetings" ), ClassMeeting.class );
    }
}

/*
 * Models a calendar event, built either from JSON or from a handful of plain values, and serves it
 * through EventInterface and AttendanceEntryInterface getters. In the JSON path most fields are
 * required keys. Optional keys such as store name, address, feedback text and check-in times fall
 * back to null or -1. The image getters choose between the poster URLs and store_logo_url, using
 * the other source when the preferred one is empty. Fields below the viewing-user marker hold that
 * user's rating, feedback and attendance times.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Represents an Event from a Calendar.
 */
public class Event extends AbstractResourceWithLocation
        implements EventInterface, AttendanceEntryInterface {
    public final long    id;
    public final long    store_id;
    @Nullable
    public final String  store_name;
    @Deprecated
    @Nullable
    public final String  store_logo_url;
    public final boolean is_all_day;
    
    public final String title;
    public final String description;
    @Deprecated
    public final String poster_thumb_url;
    @Deprecated
    public final String poster_url;
    
    @NonNull
    public final List<MetadataInformation> metadata;
    
    public final long   start;
    public final long   end;
    public final String room_data;

    public final String location;
    @Nullable
    public       MetadataInformation virtual_location_metadata;
    public final double latitude;
    public final double longitude;

    public final int rating_scale_maximum;
    
    @Nullable
    public final String custom_basic_feedback_label;
    
    /**
     * Verification method codes taken from the JSON; the plain-values constructor leaves this
     * null, so readers must check for null before iterating.
     */
    public final List<Integer> attend_verification_methods;

    @Nullable
    public final String address;
    
    // ------ Data specific to the viewing user
    public final          int         user_rating_percent; // -1 if no rating
    @Nullable public final String     user_feedback_text;
    
    /**
     * The viewing user's check-in and check-out epochs, each -1 when the key is absent.
     */
    public final     long               check_in_time_epoch;
    public final     long               check_out_time_epoch;

    public Event(String jsonData) {
        this(new JSONObject(jsonData));
    }
  
    @Override @Nullable public String getAddress(){ return address; }
    @Override public long getCheckinTimeEpoch()  { return check_in_time_epoch; }
    @Override public long getCheckoutTimeEpoch() { return check_out_time_epoch; }
    @Override public String getDescription(){ return description; }
    
    /**
     * Prefers the host's store logo and falls back to the poster thumbnail, the reverse of
     * getThumbImageUrl's order; with an empty store_logo_url and poster_thumb_url "p" it returns
     * "p".
     */
    public String getHostThumbImageUrl() {
        return CommonUtils.isEmpty(store_logo_url) ? poster_thumb_url : store_logo_url;
    }
    
    @Override public long getId(){ return id; }
    
    /**
     * Prefers the full poster and falls back to store_logo_url; an event built from plain values
     * has both set to "", so it yields an empty string either way.
     */
    public String getImageUrl() {
        return CommonUtils.isEmpty(poster_url) ? store_logo_url : poster_url;
    }
    
    @Override @Nullable public String getLocation(){ return location; }
    @Override @Nullable public String getRoom(){ return room_data; }
    @Override public long getStart(){ return start; }
    /**
     * Uses the same fallback as getImageUrl but with the thumbnail, so for the plain-values
     * constructor it returns the imageUrl argument whenever that is not empty.
     */
    @Override public String getThumbImageUrl() { return CommonUtils.isEmpty(poster_thumb_url) ? store_logo_url : poster_thumb_url; }
    
    @Override public String getTitle(){ return title; }
    
    @Override public int getUserFeedbackRatingPercent() { return user_rating_percent; }
    
    @Override public String getUserFeedbackText(){ return user_feedback_text; }
    @Override public boolean isAllDay(){ return is_all_day; }
  
    public Event(JSONObject jsonObject) {
        // Passes the whole object to AbstractResourceWithLocation before the event-specific keys
        // below are read.
        super(jsonObject);
        id = jsonObject.getLong("id");
        store_id = jsonObject.getLong("store_id");
        store_name = CommonUtils.getString(jsonObject, "store_name");
        store_logo_url = CommonUtils.getString(jsonObject, "store_logo_url");
        is_all_day = CommonUtils.getBooleanOrDefault(jsonObject, "is_all_day", false);
        
        // Read with JSONObject getters, so a missing title, description, poster URL, time, room,
        // location or coordinate makes org.json throw a JSONException, and no Event is built.
        title = jsonObject.getString("title");
        description = jsonObject.getString("description");
        poster_thumb_url = jsonObject.getString("poster_thumb_url");
        poster_url = jsonObject.getString("poster_url");

        metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonObject, "metadata");
        
        start = jsonObject.getLong("start");
        end = jsonObject.getLong("end");
        room_data = jsonObject.getString("room_data");
        location = jsonObject.getString("location");
        virtual_location_metadata = ResourceFactory.createResourceFromJSON(MetadataInformation.class, jsonObject, "virtual_location_metadata");
        latitude = jsonObject.getDouble("latitude");
        longitude = jsonObject.getDouble("longitude");
        
        rating_scale_maximum = jsonObject.getInt("rating_scale_maximum");
        // The explicit null fallback leaves the label null, not an empty string, when the key is
        // absent.
        custom_basic_feedback_label = CommonUtils.getStringOrDefault(jsonObject, "custom_basic_feedback_label", null);
        
        attend_verification_methods = CommonUtils.getIntList(jsonObject, "attend_verification_methods");
        
        address = CommonUtils.getString(jsonObject, "address");
        
        user_rating_percent = CommonUtils.getIntegerOrDefault(jsonObject, "user_rating_percent", -1); // -1 when no user rating is recorded
        user_feedback_text = CommonUtils.getString(jsonObject, "user_feedback_text");
        
        check_in_time_epoch = CommonUtils.getLongOrDefault(jsonObject, "check_in_time_epoch", -1L);
        check_out_time_epoch = CommonUtils.getLongOrDefault(jsonObject, "check_out_time_epoch", -1L);
    }
    
    /**
     * imageUrl goes into poster_thumb_url while poster_url stays empty, so getThumbImageUrl
     * returns it but getImageUrl does not. The rating and both check times take the same -1
     * markers as the JSON path, while attend_verification_methods, address and
     * custom_basic_feedback_label stay null.
     */
    public Event(long eventId, String imageUrl, String title_, String info, long start_, long end_) { // Builds an event from plain values, other fields get empty defaults
        id = eventId;
        
        store_id = 0L;
        store_name = "";
        store_logo_url = "";
        is_all_day = false;
        
        title = title_;
        description = info;
        poster_thumb_url = imageUrl;
        poster_url = "";
        
        metadata = new ArrayList<>();
        
        start = start_;
        end = end_;
        room_data = "";
        location = "";
        latitude = 0.0;
        longitude = 0.0;
        
        rating_scale_maximum = 0;
        custom_basic_feedback_label = null;
        
        attend_verification_methods = null;
        
        address = null;
        
        user_rating_percent = -1;
        user_feedback_text = null;
        
        check_in_time_epoch = -1;
        check_out_time_epoch = -1;
    }
}

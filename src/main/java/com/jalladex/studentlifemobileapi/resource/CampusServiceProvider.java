/*
 * Reads a campus service provider and the current user's verified check-ins with it from JSON.
 * Provider fields are required and throw JSONException when missing, while has_checkout defaults
 * to false. Two helpers pick out one check-in from user_verified_checkins: the most recent one by
 * epoch time, and the unrated one nearest the end of the list. No unrated check-in is offered when
 * rating_scale_maximum is -1.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public class CampusServiceProvider extends AbstractResource {

    //service provider fields
    public final long id;
    public final String campus_service_name;
    public final String campus_service_logo_url;
    public final String provider_name;
    public final String custom_basic_feedback_label;
    public final String img_url;
    public final int rating_scale_maximum;//-1 means no unrated check-in is reported
    
    //verified check-in fields
    @NonNull
    public final List<UserVerifiedCheckin> user_verified_checkins;//list of user check-ins for this campus service provider
    public final boolean has_checkout;//true if the providers wants the users to checkout the service provider
    
    public CampusServiceProvider(JSONObject jsonObject){
        super(jsonObject);

        id = jsonObject.getLong("id");
        campus_service_name = jsonObject.getString("campus_service_name");
        campus_service_logo_url = jsonObject.getString("campus_service_logo_url");
        provider_name = jsonObject.getString("provider_name");
        custom_basic_feedback_label = jsonObject.getString("custom_basic_feedback_label");
        img_url = jsonObject.getString("img_url");
        rating_scale_maximum = jsonObject.getInt("rating_scale_maximum");
        
        //verified checkin fields
        user_verified_checkins = ResourceFactory.createResourcesListFromJSON(UserVerifiedCheckin.class, jsonObject, "user_verified_checkins");
        // Missing has_checkout means the provider does not ask users to check out.
        has_checkout = CommonUtils.getBooleanOrDefault(jsonObject, "has_checkout", false);
    }
    
    @Nullable
    public UserVerifiedCheckin getMostRecentCheckin() {
        UserVerifiedCheckin lastCheckin = null;
        for(UserVerifiedCheckin checkin: user_verified_checkins) {
            if (lastCheckin == null || lastCheckin.check_in_time_epoch < checkin.check_in_time_epoch) {
                lastCheckin = checkin;
            }
        }
        
        return lastCheckin;
    }
    
    @Nullable
    public UserVerifiedCheckin getOldestUnratedUserVerifiedCheckin() {
        if(rating_scale_maximum == -1) {
            return null;
        }
        for (int i = user_verified_checkins.size() - 1; i >= 0; i--) {
            UserVerifiedCheckin checkin = user_verified_checkins.get(i);
            if (checkin.user_rating_percent == -1) {
                return checkin;
            }
        }
        
        return null;
    }

}

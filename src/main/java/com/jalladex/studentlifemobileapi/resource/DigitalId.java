/*
 * Parses a user's digital id card from JSON. First and last name are required strings, birthdate
 * and image_url may be null, and card_details is a list built by ResourceFactory. The single
 * image_url serves both avatar getters of EntityWithAvatarImage.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.DigitalIdField;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * Represents the digital id data of a user.
 */
public class DigitalId extends AbstractResource implements EntityWithAvatarImage {
    @NonNull
    public final String                  firstname;
    @NonNull
    public final String                  lastname;
    
    @Nullable
    public final String                  birthdate;
    @Nullable
    public final String                  image_url;     // The image shown to the user
    @NonNull
    public final List<DigitalIdField>    card_details;
    
    /**
     * Given -1 as its fallback when last_updated_at_epoch is missing from the JSON.
     */
    public final long                    last_updated_at_epoch;

    
    public DigitalId(JSONObject jsonObject) {
        firstname = jsonObject.getString("firstname");
        lastname = jsonObject.getString("lastname");
        // firstname and lastname are read with JSONObject.getString, which requires the key; these
        // two go through CommonUtils.getString, and their fields are marked @Nullable.
        birthdate = CommonUtils.getString(jsonObject, "birthdate");
        image_url = CommonUtils.getString(jsonObject, "image_url");
        card_details = ResourceFactory.createResourcesListFromJSON(DigitalIdField.class, jsonObject, "card_details");
        last_updated_at_epoch = CommonUtils.getLongOrDefault(jsonObject, "last_updated_at_epoch", -1L);
    }

    @Override public String getAvatarThumbUrl() { return image_url; } // No separate thumbnail, use image_url
    @Override public String getAvatarUrl()      { return image_url; }
}

/*
 * Parses the minimal school fields: id, name, logo URL and an optional branding color.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.json.CommonUtils;

import org.json.JSONObject;

public final class SimpleSchool extends AbstractResource {
    
    public final long id;
    
    @NonNull public final String name;
    @NonNull public final String logo_url;
    
    @Nullable public final String branding_color;
    
    public SimpleSchool(JSONObject jsonObject) {
        super(jsonObject);
        
        id 		            = jsonObject.getLong("id");
        name 		        = jsonObject.getString("name");
        logo_url 			= jsonObject.getString("logo_url");
        // branding_color goes through CommonUtils.getString, unlike the three required fields,
        // which throw JSONException when missing.
        branding_color      = CommonUtils.getString(jsonObject, "branding_color");
    }
    
}

/*
 * Parses a school's profile from either a raw JSON string or a JSONObject; the string constructor
 * only parses the text and delegates. Name, short name, coordinates and the two URLs are required
 * and throw JSONException when absent. The branding color and the two email suffix lists are read
 * through CommonUtils helpers. A client id of 0 is normalised to null.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.Nullable;

import app.json.CommonUtils;

import java.util.List;

import org.json.JSONObject;

public final class School extends AbstractResource {
    
    public final long id;
    
    @Nullable public final Long client_id;
    
    public final String name;
    public final String short_name;
    public final double latitude;
    public final double longitude;
    public final String logo_url;
    public final String app_url_android;
    @Nullable public final String branding_color;
    public final List<String> allowed_email_suffixes;
    public final List<String> official_email_suffixes;
    
    public School(String theJson) {
        this(new JSONObject(theJson));
    }
    
    public School(JSONObject jsonObject) {
        super(jsonObject);
        
        id 		= jsonObject.getLong("id");
        
        // optLong returns 0 when client_id is absent, so a missing key and an explicit 0 both
        // become null, while "client_id": 42 becomes 42.
        long clientID = jsonObject.optLong("client_id", 0);
        client_id = (clientID == 0) ? null : clientID;
        
        name 					= jsonObject.getString("name");
        short_name 				= jsonObject.getString("short_name");
        latitude 				= jsonObject.getDouble("latitude");
        longitude 				= jsonObject.getDouble("longitude");
        logo_url 				= jsonObject.getString("logo_url");
        app_url_android 		= jsonObject.getString("app_url_android");
        
        branding_color = CommonUtils.getString(jsonObject, "branding_color");
        
        // The allowed and official suffix lists are read independently; nothing here requires one
        // to contain the other.
        allowed_email_suffixes  = CommonUtils.getStringList(jsonObject, "allowed_email_suffixes");
        official_email_suffixes = CommonUtils.getStringList(jsonObject, "official_email_suffixes");
        
    }
    
}

/*
 * Parses a school campaign from a JSON string or object: its text and image, three media counts,
 * and the matching video, image and link lists.
 */
package com.jalladex.studentlifemobileapi.resource;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import tuple.Pair;

import org.json.JSONObject;

public final class SchoolCampaign extends AbstractResource {
    
    public final long id;
    public final String name;
    
    public final String description;
    public final String campaign_image_url;
    
    public final int vid_count;
    public final int img_count;
    public final int link_count;
    
    public final List<String> vid_data;
    public final List<Pair> img_data;
    public final List<Pair> link_data;
    
    public SchoolCampaign(String theJson) {
        this(new JSONObject(theJson));
    }
    
    public SchoolCampaign(JSONObject jsonObject) {
        super(jsonObject);
        
        id           		= jsonObject.getLong("id");
        name         		= jsonObject.getString("name");
        description  		= jsonObject.getString("description");
        campaign_image_url  = jsonObject.getString("campaign_image_url");
        // The three counts are read as sent and are never checked against the sizes of the lists
        // below.
        vid_count           = jsonObject.getInt("vid_count");
        img_count           = jsonObject.getInt("img_count");
        link_count          = jsonObject.getInt("link_count");
        
        vid_data       = CommonUtils.getStringList(jsonObject, "vid_data");
        // Each pair collection from CommonUtils is copied into a new ArrayList, so both fields are
        // ArrayList instances whatever collection type the helpers return. Images use
        // getStringPairs and links use getPairs.
        img_data       = new ArrayList<Pair>(CommonUtils.getStringPairs(jsonObject, "img_data"));
        link_data      = new ArrayList<Pair>(CommonUtils.getPairs(jsonObject, "link_data"));
    }
    
}

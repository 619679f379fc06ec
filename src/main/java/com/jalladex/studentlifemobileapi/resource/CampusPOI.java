/*
 * Reads one campus point of interest from JSON and exposes its position, names and tour data
 * through ICampusPOI. Most fields use getLong, getString, getDouble or getInt, so a missing key
 * throws JSONException and aborts construction. sub_pois, schedule and links become empty lists
 * when their key is absent, and tour_data is null. getImageUrl falls back to a category image when
 * the POI has none of its own.
 */
package com.jalladex.studentlifemobileapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOILinks;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISchedule;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOISubPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.DorriNixData;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.studentlifemobileapi.resource.subresource.MetadataInformation;

import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class CampusPOI extends AbstractResource implements ICampusPOI {
	
	public static final int CAMPUS_POI_TYPE_BUILDING=0;
	public static final int CAMPUS_POI_TYPE_BUS_ROUTE=3;
	public static final int CAMPUS_POI_TYPE_TOUR_POI = 2;
	
	public final long id;
	public final String name;
	public final String short_name;
	public final String description;
	public final double latitude, longitude;
	public final int location_type;
	public final String address;
	public final int num_sub_pois;
	public final List<CampusPOISubPOI> sub_pois;
	public final DorriNixData tour_data;//non-null if the CampusPOI has a campus tour
	public final long category_id; //ID of this POI's category
	@NonNull
	public final List<MetadataInformation> metadata;
	@NonNull
	public final String notes;
	@NonNull
	public final String phone;
	@NonNull
	public final String email;
	@NonNull
	public final String image_url;
	public final List<CampusPOISchedule> schedule;
	public final List<CampusPOILinks> links;
    
    /**
     * <p><i>Public constructor to read a CampusPOI from a JSONString</i></p>
     *
     * @param jsonPOIString a String estimated to contain a JSONObject representing a CampusPOI
     */
    public CampusPOI(String jsonPOIString) {
        this(new JSONObject(jsonPOIString));
    }
    
    /**
     * <p><i>Constructor to read a CampusPOI from a JSONObject</i></p>
     */
    public CampusPOI(JSONObject jsonPOIObject) {
        super(jsonPOIObject);

        // These getters throw JSONException when the key is missing, so a POI without an id, name
        // or short_name cannot be built.
        id = jsonPOIObject.getLong("id");
        name = jsonPOIObject.getString("name");
        short_name = jsonPOIObject.getString("short_name");
        description = CommonUtils.getStringOrDefault(jsonPOIObject, "description", "");
        // metadata is read by passing the whole object and key to ResourceFactory, unlike schedule
        // and links, which are guarded by has() first.
        metadata = ResourceFactory.createResourcesListFromJSON(MetadataInformation.class, jsonPOIObject, "metadata");
        latitude = jsonPOIObject.getDouble("latitude");
        longitude = jsonPOIObject.getDouble("longitude");
        // location_type is stored as read and is not checked against the CAMPUS_POI_TYPE_
        // constants.
        location_type = jsonPOIObject.getInt("location_type");
        address = jsonPOIObject.getString("address");
        // num_sub_pois is read on its own and is not checked against the size of sub_pois.
        num_sub_pois = jsonPOIObject.getInt("num_sub_pois");

        // When "sub_pois" is absent the list is empty, not null, so callers can iterate without a
        // null check.
        if (jsonPOIObject.has("sub_pois")) {
            sub_pois = CampusPOISubPOI.createListFromJSON(jsonPOIObject.getJSONArray("sub_pois"));
        }
        else {
            sub_pois = new ArrayList<CampusPOISubPOI>();
        }
        
        // tour_data stays null unless the key is present, and getTourData returns it as it is.
        if (jsonPOIObject.has("tour_data")) {
        	tour_data = new DorriNixData(jsonPOIObject.getJSONObject("tour_data"));
        }
        else {
        	tour_data = null;
        }
        
        category_id = jsonPOIObject.getLong("category_id");
        // These four strings are required by getString even though their annotations only promise
        // non-null.
        notes = jsonPOIObject.getString("notes");
        phone = jsonPOIObject.getString("phone");
        email = jsonPOIObject.getString("email");
        image_url = jsonPOIObject.getString("image_url");

        // schedule and links follow the same rule as sub_pois: absent key gives an empty list.
        if (jsonPOIObject.has("schedule")) {
            schedule = ResourceFactory.createResourcesListFromJSON(CampusPOISchedule.class, jsonPOIObject.getJSONArray("schedule"));
        }
        else {
            schedule = new ArrayList<CampusPOISchedule>();
        }
        
        if (jsonPOIObject.has("links")) {
            links = ResourceFactory.createResourcesListFromJSON(CampusPOILinks.class, jsonPOIObject.getJSONArray("links"));
        }
        else {
            links = new ArrayList<CampusPOILinks>();
        }
    }
    
    @Override
    public long getId() {
        return id;
    }

    @Nullable
    public String getImageUrl(@Nullable CampusPOICategory category) {
        if (CommonUtils.isEmpty(image_url)) {
            if (category == null) {
                return null;
            } else {
                return category.img_url;
            }
        } else {
            return image_url;
        }
    }
    
    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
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
    public DorriNixData getTourData() {
        return tour_data;
    }
    
}

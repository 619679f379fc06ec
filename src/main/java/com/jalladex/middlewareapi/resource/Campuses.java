package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * A campus of an institution, with its college and district.
 */
public class Campuses extends AbstractMWResource {

    public final String Campus;
    public final String CampusDescr;
    public final String CollegeDescr;
    public final String DistrictCode;

    public Campuses( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        Campus = jsonObject.optString("Campus", null);
        CampusDescr = jsonObject.optString("CampusDescr", null);
        CollegeDescr = jsonObject.optString("CollegeDescr", null);
        DistrictCode = jsonObject.optString("DistrictCode", null);
    }

    /**
     * Reads the "CampusList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<Campuses> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "CampusList" ), Campuses.class );
    }
}

package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import java.util.List;

import org.json.JSONObject;

/**
 * A requirement to enroll in a class.
 */
public class ClassRequirement extends AbstractMWResource {

    public final String requirementDescr;

    public ClassRequirement( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        requirementDescr = jsonObject.optString("requirementDescr", null);
    }

    /**
     * Reads the "classRequirements" array of a class; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassRequirement> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "classRequirements" ), ClassRequirement.class );
    }
}

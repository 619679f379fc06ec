package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import java.util.List;

import org.json.JSONObject;

/**
 * An instructor of a class.
 */
public class ClassInstructor extends AbstractMWResource {

    public final String instructorName;

    public ClassInstructor( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        instructorName = jsonObject.optString("instructorName", null);
    }

    /**
     * Reads the "classInstructors" array of a class; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassInstructor> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "classInstructors" ), ClassInstructor.class );
    }
}

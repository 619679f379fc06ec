package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import java.util.List;

import org.json.JSONObject;

/**
 * A class the student is enrolled in together with another (recordType "AUTO" for automatic ones).
 */
public class ClassAutoEnrollList extends AbstractMWResource {

    public final String recordType;
    public final String courseId;
    public final String catalogNo;
    public final String classNo;

    public ClassAutoEnrollList( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        recordType = jsonObject.optString("recordType", null);
        courseId = jsonObject.optString("courseId", null);
        catalogNo = jsonObject.optString("catalogNo", null);
        classNo = jsonObject.optString("classNo", null);
    }

    /**
     * Reads the "classAutoEnrollList" array of a class; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassAutoEnrollList> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "classAutoEnrollList" ), ClassAutoEnrollList.class );
    }
}

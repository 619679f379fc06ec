package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * A subject classes can be searched by.
 */
public class ClassSubjects extends AbstractMWResource {

    public final String Subject;
    public final String SubjectDescr;

    public ClassSubjects( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        Subject = jsonObject.optString("Subject", null);
        SubjectDescr = jsonObject.optString("SubjectDescr", null);
    }

    /**
     * Reads the "SubjectList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassSubjects> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "SubjectList" ), ClassSubjects.class );
    }
}

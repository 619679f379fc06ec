/*
 * Reads the whole institution response object itself, not an array, keeping only its institution
 * text.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The institution the enrollment service works for.
 */
public class Institutions extends AbstractMWResource {

    public final String institution;

    public Institutions( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        institution = jsonObject.optString("institution", null);
    }

    @Nullable
    public static Institutions parse( @Nullable JSONObject jsonObject ) {

        // A null response gives null rather than an object whose field is null.
        if( jsonObject == null ) { return null; }
        return new Institutions( jsonObject );
    }
}

package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * An academic career (e.g. undergraduate) offered in a term.
 */
public class AcadCareers extends AbstractMWResource {

    public final String Code;
    public final String Descr;

    public AcadCareers( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        Code = jsonObject.optString("Code", null);
        Descr = jsonObject.optString("Descr", null);
    }

    /**
     * Reads the "AcadCareerList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<AcadCareers> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "AcadCareerList" ), AcadCareers.class );
    }
}

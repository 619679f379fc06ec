package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * A way classes are taught (e.g. in person, online).
 */
public class InstructionModes extends AbstractMWResource {

    public final String Mode;
    public final String Descr;

    public InstructionModes( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        Mode = jsonObject.optString("Mode", null);
        Descr = jsonObject.optString("Descr", null);
    }

    /**
     * Reads the "InstructionModeList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<InstructionModes> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "InstructionModeList" ), InstructionModes.class );
    }
}

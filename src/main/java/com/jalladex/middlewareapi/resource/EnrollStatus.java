package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

/**
 * The outcome of an enrollment action: responseCode "0" when done, "201" when wait-listed, another
 * code with responseMessage on failure.
 */
public class EnrollStatus extends AbstractMWResource {

    public final String responseCode;
    public final String responseMessage;

    public EnrollStatus( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        responseCode = jsonObject.optString("responseCode", null);
        responseMessage = jsonObject.optString("responseMessage", null);
    }

    @Nullable
    public static EnrollStatus parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return new EnrollStatus( jsonObject );
    }
}

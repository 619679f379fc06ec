/*
 * Holds the appointment object nested in a term; Terms hands its optional "appointment" object to
 * parse, so a term without one keeps a null appointment.
 */
package com.jalladex.middlewareapi.resource.subresource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.AbstractMWResource;

import org.json.JSONObject;

/**
 * The student's enrollment appointment; start in epoch milliseconds.
 */
public class Appointment extends AbstractMWResource {

    public final long start;

    public Appointment( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        // Converted by the inherited toEpochMillis, the same conversion Terms applies to its begin
        // and end dates.
        start = toEpochMillis( jsonObject.optString("start", null) );
    }

    @Nullable
    public static Appointment parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return new Appointment( jsonObject );
    }
}

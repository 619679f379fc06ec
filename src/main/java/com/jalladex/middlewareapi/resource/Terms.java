package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.middlewareapi.resource.subresource.Appointment;

import java.util.List;

import org.json.JSONObject;

/**
 * An enrollment term. Its dates come as "/Date(millis)/" strings and are kept in epoch
 * milliseconds (0 when missing); the appointment, if any, is when the student may enroll.
 */
public class Terms extends AbstractMWResource {

    public final String TermNo;
    public final String TermDescr;
    public final String AcadCareer;
    public final long TermBeginDate;
    public final long TermEndDate;
    public final Appointment appointment;

    public Terms( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        TermNo = jsonObject.optString("TermNo", null);
        TermDescr = jsonObject.optString("TermDescr", null);
        AcadCareer = jsonObject.optString("AcadCareer", null);
        TermBeginDate = toEpochMillis( jsonObject.optString("TermBeginDate", null) );
        TermEndDate = toEpochMillis( jsonObject.optString("TermEndDate", null) );
        appointment = Appointment.parse( jsonObject.optJSONObject("appointment") );
    }

    /**
     * Reads the "TermList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<Terms> parse( @Nullable JSONObject jsonObject ) {

        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "TermList" ), Terms.class );
    }
}

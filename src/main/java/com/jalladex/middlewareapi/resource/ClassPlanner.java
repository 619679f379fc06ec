/*
 * Turns one planned-course entry of a middleware response into text fields, and parse gathers
 * every entry of the response's planner array through the shared AbstractMWResource.parse helper,
 * one ClassPlanner per element.
 */
package com.jalladex.middlewareapi.resource;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import org.json.JSONObject;

/**
 * A course the student planned, possibly for a given term.
 */
public class ClassPlanner extends AbstractMWResource {

    public final String termNo;
    public final String termShortDesc;
    public final String courseId;
    public final String courseTitle;
    public final String catalogNo;
    public final String subject;
    public final String subjectDescr;

    public ClassPlanner( @NonNull JSONObject jsonObject ) {

        super(jsonObject);

        // Each field keeps its key's value as text, or null when the key is absent, so callers
        // must check before use; a numeric value such as 2234 comes back as "2234".
        termNo = jsonObject.optString("termNo", null);
        termShortDesc = jsonObject.optString("termShortDesc", null);
        courseId = jsonObject.optString("courseId", null);
        courseTitle = jsonObject.optString("courseTitle", null);
        catalogNo = jsonObject.optString("catalogNo", null);
        subject = jsonObject.optString("subject", null);
        subjectDescr = jsonObject.optString("subjectDescr", null);
    }

    /**
     * Reads the "PlannerList" array of the response; null when it is missing or empty.
     */
    @Nullable
    public static List<ClassPlanner> parse( @Nullable JSONObject jsonObject ) {

        // A null response stops here before the shared helper is reached, so a caller sees the
        // same null result for it as for a response lacking its planner list.
        if( jsonObject == null ) { return null; }
        return AbstractMWResource.parse( jsonObject.optJSONArray( "PlannerList" ), ClassPlanner.class );
    }
}

/*
 * Gathers the parameters for reading campus points of interest. The constructor fixes the school
 * id and derives the ns flag from it, and callers set the rest on the public fields. The base
 * class collects the fields through its two list hooks, keeping path values and query string
 * values apart.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one campus point of interest (path id) or lists them, optionally by location type.
 */
public class CampusPOIGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOI> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             building_id                = new HTTPRequestPathLongParam();
    /**
     * start_end is an integer range that shares the path list with building_id.
     */
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * The tour filter is a long id. location_type is sent as a plain string, so its values are not
     * checked in this class.
     */
    public final HTTPRequestQueryStringLongParam      campus_tour_id             = new HTTPRequestQueryStringLongParam("campus_tour_id");
    public final HTTPRequestQueryStringStringParam    location_type              = new HTTPRequestQueryStringStringParam("location_type");
    //***

    public CampusPOIGetRequestParamSet(@Nullable Long schoolId) {
        // Example: a school id of 3 is stored in school_id and makes nsRequest true; null makes it
        // false.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Both path fields are added, the id before the range.
        list.add(building_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The query list holds school_id first, then the tour and the location type.
        list.add(school_id);
        list.add(campus_tour_id);
        list.add(location_type);
    }
}

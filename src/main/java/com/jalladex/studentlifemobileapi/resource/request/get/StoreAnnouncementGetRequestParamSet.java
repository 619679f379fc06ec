/*
 * Builds the parameters of the GET request that lists store announcements: a start/end range
 * written into the path and an optional school_id in the query string. The constructor fills
 * school_id and the nsRequest flag, and the two overridden hooks hand these params to the lists
 * the base class asks for.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.StoreAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Lists store announcements.
 */
public class StoreAnnouncementGetRequestParamSet extends AbstractGetRequestParamSet<StoreAnnouncement> {

    //*** Request Path Parameters
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    //***

    public StoreAnnouncementGetRequestParamSet(@Nullable Long schoolId) {
        // A null id leaves the value null, so paramToString returns null and school_id is left out
        // of the query.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // When set, school_id adds "&school_id=<id>", the separator included, as
        // AbstractHTTPRequestQueryStringParam builds it.
        list.add(school_id);
    }
}

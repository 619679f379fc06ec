/*
 * Gathers the path and query-string parameters for a school-campaign GET and lets the caller
 * choose at construction whether it is an ns request. The constructor writes the inherited
 * nsRequest field directly. The overrides list the id and range for the path and the school id for
 * the query string. Unlike the exam-time and search sets, the flag is not derived from whether a
 * school id was given.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SchoolCampaign;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

/**
 * Reads one school campaign (path id) or lists them.
 */
public class SchoolCampaignGetRequestParamSet extends AbstractGetRequestParamSet<SchoolCampaign> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             school_campaign_id         = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    //***

    public SchoolCampaignGetRequestParamSet(boolean nsRequest) {
        // nsRequest and school_id are independent here: setting one does not set the other.
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        list.add(school_campaign_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(school_id);
    }
}

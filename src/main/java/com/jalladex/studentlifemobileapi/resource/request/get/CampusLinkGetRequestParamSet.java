/*
 * Gathers the parameters for reading campus links. A caller fills the public fields, and the base
 * class then collects them through its two list hooks. Unlike the school-id constructors in this
 * package, this one takes the ns flag directly from the caller and does not touch school_id.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Reads one campus link (path id or deep link path) or lists them.
 */
public class CampusLinkGetRequestParamSet extends AbstractGetRequestParamSet<CampusLink> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             campus_link_id             = new HTTPRequestPathLongParam();
    public final HTTPRequestPathIntegerRangeParam     start_end                  = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * The deep link path and the id list are both plain strings. Several ids must be joined into
     * one string by the caller.
     */
    public final HTTPRequestQueryStringStringParam    deep_link_path             = new HTTPRequestQueryStringStringParam("deep_link_path");
    public final HTTPRequestQueryStringStringParam    campus_link_ids            = new HTTPRequestQueryStringStringParam("campus_link_ids");
    //***

    public CampusLinkGetRequestParamSet(boolean nsRequest) {
        // The flag is taken as given, so a caller can ask for ns mode without setting school_id,
        // or set school_id without ns mode. This class does not keep the two in step.
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // The single-item id and the range share the path list.
        list.add(campus_link_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // All three query string fields are listed in declared order.
        list.add(school_id);
        list.add(deep_link_path);
        list.add(campus_link_ids);
    }
}

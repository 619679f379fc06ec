/*
 * Describes a GET request for campus point-of-interest categories, filtered by one optional
 * school_id query parameter. The constructor takes the id, and whether that id is present sets the
 * nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class CampusPOICategoryGetRequestParamSet extends AbstractGetRequestParamSet<CampusPOICategory> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam       school_id       = new HTTPRequestQueryStringLongParam("school_id");
    //***


    public CampusPOICategoryGetRequestParamSet(@Nullable Long schoolId) {
        // Called even when schoolId is null, so the param is given whatever null means to its
        // class.
        school_id.setValue(schoolId);
        // The flag is derived from the id: for example, 7L sets nsRequest to true and null sets it
        // to false.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // The base GET class adds nothing, so this call leaves the list unchanged before school_id
        // is added.
        super.fillListWithRequestQueryStringParams(list);

        list.add(school_id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

/*
 * Carries the query-string parameters of a text search over several object types, with no path
 * parameters. As in the exam-time set, the constructor stores the nullable school id and sets
 * nsRequest to whether one was given. So an instance built with null is not an ns request, while
 * one built with 7L is. The query list gets school_id, obj_types and search_str in that order.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.Search;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * Searches objects of the comma-separated types by text.
 */
public class SearchGetRequestParamSet extends AbstractGetRequestParamSet<Search> {

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam      school_id                  = new HTTPRequestQueryStringLongParam("school_id");
    /**
     * A single string field, even though it names several types.
     */
    public final HTTPRequestQueryStringStringParam    obj_types                  = new HTTPRequestQueryStringStringParam("obj_types");
    public final HTTPRequestQueryStringStringParam    search_str                 = new HTTPRequestQueryStringStringParam("search_str");
    //***

    public SearchGetRequestParamSet(@Nullable Long schoolId) {
        // Stored from the same argument nsRequest is derived from, so both reflect the same school
        // id.
        school_id.setValue(schoolId);
        // A school id makes this a token ("ns") request for that school.
        this.nsRequest = schoolId != null;
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        list.add(school_id);
        list.add(obj_types);
        list.add(search_str);
    }
}

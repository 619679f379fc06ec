/*
 * Describes a GET request for grades. A grade id and a start/end range are path parameters, and
 * four query parameters filter by term, calendar, course ids and user event. The no-argument
 * constructor delegates with false to the constructor that stores nsRequest, and nothing is
 * preset. Callers set the public fields, then the parent class reads them through the two fill
 * methods.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

/**
 * The layout matches the event request class: constructors placed around the fields and public
 * params with no preset values.
 */
public class GradeGetRequestParamSet extends AbstractGetRequestParamSet<Grade> {

    /**
     * Same as calling the boolean constructor with false.
     */
    public GradeGetRequestParamSet() {
        this(false);
    }

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam               grade_id                 = new HTTPRequestPathLongParam();
    /**
     * Listed after grade_id in the path list.
     */
    public final HTTPRequestPathIntegerRangeParam       start_end                = new HTTPRequestPathIntegerRangeParam();
    //***

    //*** Request Query String Parameters
    public final HTTPRequestQueryStringLongParam               school_term_id          = new HTTPRequestQueryStringLongParam("school_term_id");
    public final HTTPRequestQueryStringLongParam               calendar_id             = new HTTPRequestQueryStringLongParam("calendar_id");
    /**
     * Course ids travel as one string param, so joining several ids is up to the caller.
     */
    public final HTTPRequestQueryStringStringParam             course_ids              = new HTTPRequestQueryStringStringParam("course_ids");
    public final HTTPRequestQueryStringLongParam               user_event_id           = new HTTPRequestQueryStringLongParam("user_event_id");
    //***

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Both path params are added on every call; the grade id comes first.
        list.add(grade_id);
        list.add(start_end);
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // No super call, which does not matter here because the base GET class adds nothing.
        list.add(school_term_id);
        list.add(calendar_id);
        list.add(course_ids);
        list.add(user_event_id);
    }

    public GradeGetRequestParamSet(boolean nsRequest) {
        // Only the flag is stored; every param is still unset.
        this.nsRequest = nsRequest;
    }
}

/*
 * Describes the parameters for fetching user events. Callers set the public parameter objects, and
 * the base class pulls them in through the two fill methods. There are two path parameters, an
 * event id and a start/end range, plus thirteen query parameters. The two time-window forms sit
 * side by side: start_end is a path segment, and start and end are separate query values. The base
 * class decides how unset parameters are handled. The constructors only choose the nsRequest flag.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserEventGetRequestParamSet extends AbstractGetRequestParamSet<UserEvent> {
	public final HTTPRequestPathLongParam event_id = new HTTPRequestPathLongParam();
	/**
	 * The range is written into the path as its two values joined by a semicolon, by
	 * HTTPRequestPathIntegerRangeParam.
	 */
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	/**
	 * These query-string start and end values are independent of start_end, so setting one form
	 * does not fill the other.
	 */
	public final HTTPRequestQueryStringLongParam start = new HTTPRequestQueryStringLongParam("start");
	public final HTTPRequestQueryStringLongParam end = new HTTPRequestQueryStringLongParam("end");
	public final HTTPRequestQueryStringLongParam user_id = new HTTPRequestQueryStringLongParam("user_id");
	public final HTTPRequestQueryStringStringParam types = new HTTPRequestQueryStringStringParam("types");
	public final HTTPRequestQueryStringLongParam calendar_id = new HTTPRequestQueryStringLongParam("calendar_id");
	public final HTTPRequestQueryStringStringParam event_identifier = new HTTPRequestQueryStringStringParam("event_identifier");
	public final HTTPRequestQueryStringIntegerParam available_hangouts = new HTTPRequestQueryStringIntegerParam("available_hangouts");
	public final HTTPRequestQueryStringIntegerParam accepted_hangouts = new HTTPRequestQueryStringIntegerParam("accepted_hangouts");
	public final HTTPRequestQueryStringIntegerParam verified_attended_only = new HTTPRequestQueryStringIntegerParam("verified_attended_only");
	public final HTTPRequestQueryStringIntegerParam no_feedback_only = new HTTPRequestQueryStringIntegerParam("no_feedback_only");
	public final HTTPRequestQueryStringIntegerParam with_user_data = new HTTPRequestQueryStringIntegerParam("with_user_data");
	public final HTTPRequestQueryStringStringParam academic_status = new HTTPRequestQueryStringStringParam("academic_status");
	public final HTTPRequestQueryStringIntegerParam year_of_graduation = new HTTPRequestQueryStringIntegerParam("year_of_graduation");
	
	public UserEventGetRequestParamSet() {
		// Defaults to a request that is not flagged as nsRequest.
		this(false);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// As in the calendar request, the id is placed before the range in the path parameter
		// list.
		list.add(event_id);
		list.add(start_end);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// The order of these adds is the order the query parameters reach the base class. It does
		// not depend on which ones the caller has set.
		list.add(start);
		list.add(end);
		list.add(user_id);
		list.add(types);
		list.add(calendar_id);
		list.add(event_identifier);
		list.add(available_hangouts);
		list.add(accepted_hangouts);
		list.add(verified_attended_only);
		list.add(no_feedback_only);
		list.add(with_user_data);
		list.add(academic_status);
		list.add(year_of_graduation);
	}
	
	public UserEventGetRequestParamSet(boolean nsRequest) {
		// All parameter fields are already built by their initializers, so this constructor only
		// records the flag.
		this.nsRequest = nsRequest;
	}
}

/*
 * Describes the parameters for fetching user calendars: two path parameters (a calendar id and a
 * start/end range) and six query parameters. Callers fill the public parameter objects directly.
 * The base class collects them through the two fill methods, in the order they add them. The
 * school-id constructor also decides whether the request is flagged as nsRequest.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathIntegerRangeParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringStringParam;

import java.util.List;

public class UserCalendarGetRequestParamSet extends AbstractGetRequestParamSet<UserCalendar> {
	/**
	 * Field initializers run before either constructor body, so calendar_id, start_end, user_id
	 * and school_id already exist when the constructor sets school_id.
	 */
	public final HTTPRequestPathLongParam calendar_id = new HTTPRequestPathLongParam();
	public final HTTPRequestPathIntegerRangeParam start_end = new HTTPRequestPathIntegerRangeParam();
	
	public final HTTPRequestQueryStringLongParam user_id = new HTTPRequestQueryStringLongParam("user_id");
	public final HTTPRequestQueryStringLongParam school_id = new HTTPRequestQueryStringLongParam("school_id");
	/**
	 * These four are declared without initializers and are assigned only in the school-id
	 * constructor, which the no-argument constructor also reaches through this(null).
	 */
	public final HTTPRequestQueryStringIntegerParam browse_calendars;
	public final HTTPRequestQueryStringIntegerParam get_all_calendars;
	public final HTTPRequestQueryStringStringParam types;
	public final HTTPRequestQueryStringStringParam name;
	
	public UserCalendarGetRequestParamSet() {
		// Passing null leaves nsRequest false and hands null to school_id's setter.
		this(null);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		// The calendar id is added before the range, so the range always comes after it in the
		// list the base class receives.
		list.add(calendar_id);
		list.add(start_end);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		list.add(user_id);
		list.add(school_id);
		list.add(browse_calendars);
		list.add(get_all_calendars);
		list.add(types);
		list.add(name);
	}
	
	public UserCalendarGetRequestParamSet(Long schoolId) {
		school_id.setValue(schoolId);
		
		browse_calendars = new HTTPRequestQueryStringIntegerParam("browse_calendars");
		get_all_calendars = new HTTPRequestQueryStringIntegerParam("get_all_calendars");
		types = new HTTPRequestQueryStringStringParam("types");
		name = new HTTPRequestQueryStringStringParam("name");
		
		// For example, a school id of 42 sets nsRequest to true; null sets it to false.
		nsRequest = schoolId != null;
	}
}

/*
 * Describes the parameters for fetching user notification categories. It adds no path parameters,
 * keeps the base class's query parameters, and requires token authentication.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class UserNotificationCategoryGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationCategory> {
	@Override
	public AbstractHTTPRequestParamSet.RequiredAuthenticationType getAuthenticationType() {
		// Returning TOKEN here makes this request demand token authentication, whatever the base
		// class would choose otherwise.
		return AbstractHTTPRequestParamSet.RequiredAuthenticationType.TOKEN;
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

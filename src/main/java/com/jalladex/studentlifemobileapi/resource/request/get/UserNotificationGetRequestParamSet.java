/*
 * Describes the parameters for fetching user notifications, by notification id or by following a
 * full URL. Each constructor builds the pagination parameter, which is sent as "count" and may
 * carry a URL override. The base class reads that override through getFullHttpURLOverride.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringPaginationParam;

import java.util.List;

public class UserNotificationGetRequestParamSet extends AbstractGetRequestParamSet<UserNotification> {
	private final HTTPRequestPathLongParam userNotificationId = new HTTPRequestPathLongParam();
	
	public final HTTPRequestQueryStringPaginationParam pagination;
	
	/**
	 * Builds a request for one notification id with pagination that has no URL override, so
	 * getFullHttpURLOverride returns null.
	 */
	public UserNotificationGetRequestParamSet(long userNotificationId) {
		this.userNotificationId.setValue(userNotificationId);
		
		pagination = new HTTPRequestQueryStringPaginationParam();
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
		list.add(userNotificationId);
	}
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Pagination is the only query parameter offered here; other base-class query parameters
		// are not added.
		list.add(pagination);
	}
	
	@Nullable
	@Override
	public String getFullHttpURLOverride() {
		return pagination.getFullHttpURLOverride(); // null unless a full URL override was given
	}
	
	/**
	 * This constructor sets only pagination; the notification id path parameter is added to the
	 * list but is never given a value here.
	 */
	public UserNotificationGetRequestParamSet(@Nullable String fullHttpUrlOverride) {
		pagination = new HTTPRequestQueryStringPaginationParam(fullHttpUrlOverride);
	}
	
	
}

/*
 * Describes the parameters for fetching user favorites. It keeps the base class's own query
 * parameters, adds one integer parameter named "all", and uses no path parameters.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringIntegerParam;

import java.util.List;

public class UserFavoriteGetRequestParamSet extends AbstractGetRequestParamSet<UserFavorite> {
	public final HTTPRequestQueryStringIntegerParam all = new HTTPRequestQueryStringIntegerParam("all");
	
	@Override
	protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
		// Calling super first keeps whatever query parameters the base class supplies, ahead of
		// "all"; dropping this call would leave only "all".
		super.fillListWithRequestQueryStringParams(list);
		list.add(all);
	}
	
	@Override
	protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

/*
 * Works as an integer query parameter sent under the name "count". It can also carry an optional
 * full URL, fixed at construction, which request classes return as their URL override.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

public class HTTPRequestQueryStringPaginationParam extends HTTPRequestQueryStringIntegerParam {
	@Nullable
	private final String fullHttpUrlOverride; 
	
	public HTTPRequestQueryStringPaginationParam() {
		// Without an override, getFullHttpURLOverride returns null.
		this(null);
	}
	
	@Nullable
	public String getFullHttpURLOverride() {
		return fullHttpUrlOverride;
	}
	
	public HTTPRequestQueryStringPaginationParam(@Nullable String fullHttpUrlOverride) {
		// The name passed to super is fixed, so every pagination parameter is sent as "count".
		super("count");
		
		this.fullHttpUrlOverride = fullHttpUrlOverride;
	}
}

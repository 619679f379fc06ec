/*
 * Writes a pair as its first and second values joined by a semicolon; for example, 10 and 20
 * become "10;20".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

import tuple.SimplePair;

public class HTTPRequestPathIntegerRangeParam extends AbstractHTTPRequestPathParam<SimplePair> {
	@Override
	protected String valueToString(SimplePair value) {
		return value.getFirst() + ";" + value.getSecond();
	}
}

/*
 * Query string param holding a Long, written in decimal, e.g. 42 gives "&<name>=42" through the
 * base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringLongParam extends AbstractHTTPRequestQueryStringParam<Long> {

    public HTTPRequestQueryStringLongParam(String paramName) {
        super(paramName);
    }

    @Override
    protected String valueToString(Long value) {
        return String.valueOf(value);
    }
}

/*
 * Query string param holding text; the value passes through unchanged here and is URL-encoded by
 * the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringStringParam extends AbstractHTTPRequestQueryStringParam<String> {

    public HTTPRequestQueryStringStringParam(String paramName) {
        super(paramName);
    }

    @Override
    protected String valueToString(String value) {
        return String.valueOf(value);
    }
}

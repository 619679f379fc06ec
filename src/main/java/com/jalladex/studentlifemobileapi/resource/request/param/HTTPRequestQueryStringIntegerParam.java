/*
 * Query string param holding an Integer, written in decimal, e.g. 1 gives "&<name>=1" through the
 * base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringIntegerParam extends AbstractHTTPRequestQueryStringParam<Integer> {

    public HTTPRequestQueryStringIntegerParam(String paramName) {
        super(paramName);
    }

    @Override
    protected String valueToString(Integer value) {
        return String.valueOf(value);
    }
}

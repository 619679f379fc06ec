/*
 * Query string param holding a Double, written with String.valueOf, e.g. 2.0 gives "&<name>=2.0"
 * through the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestQueryStringDoubleParam extends AbstractHTTPRequestQueryStringParam<Double> {

    public HTTPRequestQueryStringDoubleParam(String paramName) {
        super(paramName);
    }

    @Override
    protected String valueToString(Double value) {
        return String.valueOf(value);
    }
}

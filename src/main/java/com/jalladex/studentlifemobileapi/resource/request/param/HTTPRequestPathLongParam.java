/*
 * Path param holding a Long id, written as its decimal digits, e.g. 12 gives "12".
 */
package com.jalladex.studentlifemobileapi.resource.request.param;

public class HTTPRequestPathLongParam extends AbstractHTTPRequestPathParam<Long> {

    @Override
    protected String valueToString(Long value) {
        return String.valueOf(value);
    }
}

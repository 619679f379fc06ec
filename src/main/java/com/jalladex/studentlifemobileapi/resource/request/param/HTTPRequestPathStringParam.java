package com.jalladex.studentlifemobileapi.resource.request.param;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A path param holding text, e.g. a form or session id; it is URL-encoded as one path segment.
 */
public class HTTPRequestPathStringParam extends AbstractHTTPRequestPathParam<String> {

    @Override
    protected String valueToString(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

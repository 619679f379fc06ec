package com.jalladex.studentlifemobileapi.resource.request.param;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * A query string param. Its string form carries its own separator, "&name=value", with the value
 * URL-encoded, so that the set can append it after "?ver=..&lang=..".
 */
public abstract class AbstractHTTPRequestQueryStringParam<T> extends AbstractHTTPRequestNamedParam<T> {

    public AbstractHTTPRequestQueryStringParam(String paramName) {
        super(paramName);
    }

    @Nullable
    @Override
    public String paramToString() {
        final String value = super.paramToString();
        if (value == null) {
            return null;
        }
        try {
            return "&" + getParamName() + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}

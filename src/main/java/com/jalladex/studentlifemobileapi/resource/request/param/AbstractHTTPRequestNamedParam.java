package com.jalladex.studentlifemobileapi.resource.request.param;

/**
 * A param sent under a name: a query string param or a body (edit) param.
 */
public abstract class AbstractHTTPRequestNamedParam<T> extends AbstractHTTPRequestParam<T> {

    private final String paramName;

    public AbstractHTTPRequestNamedParam(String paramName) {
        this.paramName = paramName;
    }

    public String getParamName() {
        return paramName;
    }
}

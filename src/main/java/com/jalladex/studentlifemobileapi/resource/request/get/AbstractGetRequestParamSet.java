package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Base for GET parameter sets. Path and query-string lists default to empty and success means HTTP
 * 200, so subclasses override only what they use.
 */
public abstract class AbstractGetRequestParamSet<T extends AbstractResource> extends AbstractHTTPRequestParamSet<T> {

    @Override
    public String toString() {
        // Prefixes the inherited description so the printed form names the method.
        return "| GET request\n" + super.toString();
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // need to override as not every get request contains request path params, so make this by default empty
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {
        // need to override as not every get request contains request query string params, so make this by default empty
    }

    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return HttpURLConnection.HTTP_OK; // 200
    }
}

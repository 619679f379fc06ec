/*
 * Base for DELETE requests. It adds no path or query parameters, sends only the edit params a
 * subclass lists in fillListWithRequestEditParams, and counts HTTP 204 No Content as success.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

public abstract class AbstractDeleteRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

    @NonNull
    @Override
    protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        // The anonymous printer calls back into the enclosing instance each time a body is built.
        // Subclasses therefore override the hook here instead of supplying their own printer, and
        // creating it from the superclass constructor reads no subclass state.
        return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
            @Override
            protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> editParams) {
                AbstractDeleteRequestParamSet.this.fillListWithRequestEditParams(editParams);
            }
        };
    }

    @Override
    public String toString() {
        return "| DELETE request\n" + super.toString();
    }
    
    /**
     * Empty by default, which makes the body {}.
     */
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> editParams) {
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParams) {
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParams) {
    }
    
    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return HttpURLConnection.HTTP_NO_CONTENT;
    }

}

/*
 * Builds the shared part of every PUT request: subclasses name their edit params, path params and
 * query-string params through three fill hooks, and the base set turns them into a request. The
 * body printer it creates calls back into this class's edit-param hook, so whatever a subclass
 * adds there is what the printer receives. The path and query hooks add nothing unless overridden,
 * and success is expected as HTTP 200.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Extension of AbstractEditRequestParamSet used to process PUT request.
 *
 * Subclasses provide their edit params with fillListWithRequestEditParams() method.
 */
public abstract class AbstractPutRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

    @Override
    protected @NonNull AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {
            @Override
            protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {
                // The qualified this is required: an unqualified call here would resolve to the
                // anonymous printer's own method and call itself without end.
                AbstractPutRequestParamSet.this.fillListWithRequestEditParams(listToFillUp);
            }
        };
    }

    @Override
    public String toString() {
        // The bulk subclass prefixes this result again, so a bulk set prints its own marker line
        // above this PUT line.
        return "| PUT request\n"+super.toString();
    }

    /**
     * The only hook a subclass must implement; a subclass with no body fields can leave it empty.
     */
    protected abstract void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp);

    /** Override this section if needed. */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {}

    /** Override this section if needed. */
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> listToFillUp) {}

    @Override
    public int getExpectedHttpResponseCodeForSuccess() { return HttpURLConnection.HTTP_OK; }

}

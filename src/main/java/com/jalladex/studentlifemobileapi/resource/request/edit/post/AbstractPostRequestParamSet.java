/*
 * Base for POST param sets. By default there are no path or query parameters and success is HTTP
 * 201. The body fields come from the fillListWithRequestEditParams hook, which subclasses override
 * and the printer built in createBodyContentPrinter reads.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;

import java.util.List;

public abstract class AbstractPostRequestParamSet<T extends AbstractResource> extends AbstractEditRequestParamSet<T> {

    @NonNull
    @Override
    protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        // The anonymous printer forwards to the outer set's hook. The qualified
        // AbstractPostRequestParamSet.this call is required, because an unqualified call would hit
        // the printer's own override and recurse forever.
        return new SimpleBodyContentPrinter<T, AbstractEditRequestParamSet<T>>() {

            @Override
            protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
                AbstractPostRequestParamSet.this.fillListWithRequestEditParams(list);
            }
        };
    }

    @Override
    public String toString() {

        return "| POST request\n" + super.toString();
    }

    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> list) {}

    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 201;
    }

    /**
     * Adds nothing by default, so a subclass that does not override it gives the printer an empty
     * field list.
     */
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {}

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

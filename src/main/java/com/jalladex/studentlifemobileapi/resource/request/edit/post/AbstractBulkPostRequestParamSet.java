/*
 * Builds a POST whose body is made of child POST param sets instead of a flat field list.
 * createBodyContentPrinter installs a BulkBodyContentPrinter, and subclasses hand it children
 * through addParamSet.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.util.List;

public abstract class AbstractBulkPostRequestParamSet<T extends AbstractResource> extends AbstractPostRequestParamSet<T> {

    /**
     * Casts the inherited bodyContentPrinter to the bulk printer. This only works while
     * createBodyContentPrinter returns a BulkBodyContentPrinter; any other printer type throws
     * ClassCastException here.
     */
    protected void addParamSet(@NonNull AbstractPostRequestParamSet<T> paramSet) {
        ((AbstractEditRequestParamSet.BulkBodyContentPrinter<T, AbstractEditRequestParamSet<T>>) bodyContentPrinter).addParamSet(paramSet);
    }

    @NonNull
    @Override
    protected AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        return new BulkBodyContentPrinter<>();
    }

    @Override
    public String toString() {

        return "| BULK POST request\n" + super.toString();
    }

    /**
     * Final and empty, so bulk subclasses cannot add top-level fields; the body comes only from
     * the added child sets.
     */
    @Override
    @Deprecated
    protected final void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {}

    @Override
    public int getExpectedHttpResponseCodeForSuccess() {
        return 201;
    }
}

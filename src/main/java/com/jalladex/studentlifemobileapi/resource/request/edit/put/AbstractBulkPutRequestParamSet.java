package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.AbstractEditRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;

import java.net.HttpURLConnection;
import java.util.List;

/**
 * Extension of AbstractPutRequestParamSet used to process multiple items of an item type supporting a PUT request.
 *
 * Basically just add various {@link AbstractPutRequestParamSet} to this one
 * with addParamSet() method.
 */
public abstract class AbstractBulkPutRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {

    /**
     * Casts the printer that createBodyContentPrinter() returns. A subclass that overrides that
     * method with a different printer makes this call throw ClassCastException.
     */
    protected void addParamSet(@NonNull AbstractPutRequestParamSet<T> paramSet) {
        ((BulkBodyContentPrinter)bodyContentPrinter).addParamSet(paramSet);
    }

    @Override
    protected @NonNull AbstractBodyContentPrinter<T, AbstractEditRequestParamSet<T>> createBodyContentPrinter() {
        return new BulkBodyContentPrinter<>();
    }

    @Override
    public String toString() {
        return "| BULK PUT request\n"+super.toString();
    }

    /**
     * Final and empty on purpose. A bulk body is made only from the param sets passed to
     * addParamSet(), never from edit params of this set.
     */
    @Override
    @Deprecated
    protected final void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> editParams) {
        //do NOTHING for bulk requests
    }

    @Override
    public int getExpectedHttpResponseCodeForSuccess() { return HttpURLConnection.HTTP_OK; }

}

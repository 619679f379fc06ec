package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Extension of AbstractPutRequestParamSet used to process edition of an item identified by a long id.
 */
public class AbstractPutByIntIdRequestParamSet<T extends AbstractResource> extends AbstractPutRequestParamSet<T> {

    /**
     * The only path param. Its value is fixed by the constructor.
     */
    public final HTTPRequestPathLongParam id = new HTTPRequestPathLongParam();

    public AbstractPutByIntIdRequestParamSet(long _id) {
        id.setValue(_id);
    }

    /** Do not override unless you know what you are doing */
    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {
        // Subclasses that override this must still add id, or the request path loses the item id.
        listToFillUp.add(id);
    }

    /**
     * No body params by default. Subclasses add their own.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {}
}

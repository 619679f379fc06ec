package com.jalladex.studentlifemobileapi.resource.request.edit.delete.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

import java.net.HttpURLConnection;

/**
 * Reduces a DELETE result to success or failure: only HTTP 204 counts as success.
 */
public class DeleteRequestCallBack<R extends AbstractResource> extends AbstractRequestCallBack<R> {

    private static final Integer SUCCESS_HTTP_CODE = HttpURLConnection.HTTP_NO_CONTENT;
    
    @Override
    protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
        // Calling equals on the constant gives false, not an exception, when the response code is
        // null.
        requestResult(SUCCESS_HTTP_CODE.equals(result.getHttpResponseCode()));
    }

    /**
     * if you want to wait the query result, use {@link #waitAndGetBooleanResult()}
     */
    @Override
    @Deprecated
    protected final void requestResult(@Nullable R result) {
    }

    /**
     * if you want to wait the query result, use {@link #waitAndGetBooleanResult()}
     */
    @Deprecated
    @Override
    protected final void requestResult(@Nullable R result, int httpResponseCode, @Nullable String httpResponseMessage) {
    }

    /**
     * return true if the delete was successful 
     */
    public final boolean waitAndGetBooleanResult() {
        return SUCCESS_HTTP_CODE.equals(SLMAPIWebServiceCaller.SLMAPIRequestResult.getHttpResponseCode(waitAndGetResult()));
    }
    
    /**
     * Hook for subclasses; does nothing by default.
     */
    protected void requestResult(boolean success) {
    }

}

/*
 * Receives the result of a request, hands it to subclass hooks and lets other threads block until
 * it arrives. requestCompleted stores the result and walks the hook chain from the full result, to
 * resource plus response code and body, to the resource alone, so a subclass overrides whichever
 * level it needs. Completion is marked under this object's monitor and waiters are notified.
 * reinitRequestCompletedFlag rearms the callback for another request.
 */
package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;

import app.json.CommonUtils;

public class AbstractRequestCallBack<R>  {

    private volatile boolean requestCompleted = false;
    @Nullable private SLMAPIWebServiceCaller.SLMAPIRequestResult<R> storedResult = null;

    public static <R> void requestCompleted(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result, AbstractRequestCallBack<R>... callbacks) {
        // Callbacks run in argument order on the calling thread; null entries are skipped.
        for (AbstractRequestCallBack<R> callback : callbacks) {
            if(callback != null) {
                callback.requestCompleted(result);
            }
        }
    }

    protected final void reinitRequestCompletedFlag() {
        synchronized (AbstractRequestCallBack.this) {
            requestCompleted = false;
            storedResult = null;
        }
    }

    protected void requestResult(@Nullable R resource) {
        //subclasses : override and use resource, no boilerplate to complete (requestCompleted flag automatically set to true)...
    }

    @Nullable
    public final SLMAPIWebServiceCaller.SLMAPIRequestResult<R> waitAndGetResult() {
        waitForRequestCompletion();
        return storedResult;
    }

    public final void waitForRequestCompletion() {
        // Fast path on the volatile flag. The loop below rechecks the flag after each wait, so a
        // wakeup that comes before completion goes back to waiting.
        if (requestCompleted) {
            return;
        }
        synchronized (AbstractRequestCallBack.this) {
            while (!requestCompleted) {
                CommonUtils.waitOn(AbstractRequestCallBack.this);
            }
        }
    }

    protected void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
        //subclasses : override and use resource, no boilerplate to complete (requestCompleted flag automatically set to true)...
        requestResult(result.resource, result.getHttpResponseCode(), result.getHttpResponseBody());
    }

    public final void requestCompleted(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
        // Assigned before the volatile flag is set, so a thread that sees completion also sees
        // this result.
        this.storedResult = result;
        try {
            requestResult(result);
        }
        finally {
            synchronized (AbstractRequestCallBack.this) {
                requestCompleted = true;
                AbstractRequestCallBack.this.notifyAll();
            }
        }
    }

    protected void requestResult(@Nullable R resource, int httpResponseCode, String httpResponseBody) {
        //subclasses : override and use resource, no boilerplate to complete (requestCompleted flag automatically set to true)...
        requestResult(resource);
    }
}

/*
 * Fans one request result out to several callbacks. Completing the batch forwards the same result
 * to each collected callback in order, and only then marks the batch itself complete, so waiting
 * on the batch waits until all of them have run.
 */
package com.jalladex.studentlifemobileapi.resource.request.callback;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;

import java.util.ArrayList;
import java.util.List;

public class RequestBatchCallBack<R> extends AbstractRequestCallBack<R> {

    private final List<AbstractRequestCallBack<R>> callbacksList = new ArrayList<>();

    /**
     * A null array and null entries are dropped, so the loop in requestResult never meets a null.
     */
    public RequestBatchCallBack(AbstractRequestCallBack<R>... callbacks) {
        if (callbacks != null) {
            for (AbstractRequestCallBack<R> callback : callbacks) {
                if (callback != null) {
                    callbacksList.add(callback);
                }
            }
        }
    }

    public static <R> void callReinitRequestCompletedFlag(AbstractRequestCallBack<R>... callbacks) {
        if (callbacks != null) {
            for (AbstractRequestCallBack<R> callback : callbacks) {
                if(callback != null) {
                    callback.reinitRequestCompletedFlag();
                }
            }
        }

    }

    public static <R> void callRequestCompletedOnCallbacks(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> results, AbstractRequestCallBack<R>... callbacks) {
        // Uses a throwaway batch only to dispatch; nothing waits on it.
        new RequestBatchCallBack<>(callbacks).requestCompleted(results);
    }

    @Override
    protected final void requestResult(R resource) {
        //not used here
    }

    @Override
    protected final void requestResult(@NonNull SLMAPIWebServiceCaller.SLMAPIRequestResult<R> result) {
        for (AbstractRequestCallBack<R> callback : callbacksList) {
            callback.requestCompleted(result);
        }
    }
}

package com.jalladex.studentlifemobileapi.resource.request.edit.post.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Receives the result of a POST request: the created resource, or null with the HTTP code and body
 * on failure. Uploads also report their progress through requestProgress.
 */
public class PostRequestCallBack<R> extends AbstractRequestCallBack<R> {

    /**
     * Null callbacks are skipped.
     */
    public static void callRequestProgressOnCallbacks(int percent, PostRequestCallBack<?>... callbacks) {
        if (callbacks == null) {
            return;
        }
        for (PostRequestCallBack<?> callback : callbacks) {
            if (callback != null) {
                callback.requestProgress(percent);
            }
        }
    }

    /**
     * Percent of the request body sent so far, from 0 to 100. Does nothing by default.
     */
    public void requestProgress(int percent) {
    }
}

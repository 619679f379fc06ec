package com.jalladex.studentlifemobileapi.resource.request.edit.put.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Receives the result of a PUT request: the resource the server returned, or null with the HTTP
 * code and body on failure.
 */
public class PutRequestCallBack<R> extends AbstractRequestCallBack<R> {
}

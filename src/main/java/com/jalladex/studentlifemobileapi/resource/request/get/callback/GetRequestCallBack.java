package com.jalladex.studentlifemobileapi.resource.request.get.callback;

import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

/**
 * Receives the result of a GET request: the parsed resource (or list), or null with the HTTP code
 * and body on failure.
 */
public class GetRequestCallBack<R> extends AbstractRequestCallBack<R> {
}

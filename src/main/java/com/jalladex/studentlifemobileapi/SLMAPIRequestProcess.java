/*
 * Runs one web-service request through a subclass's performRequest and uses the response code to
 * decide whether to hand the result to the caller's callback or to try again. The public
 * runRequestProcess starts with SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER attempts left. The
 * private overload gets a session when one is needed, sends the request, and on an unexpected code
 * calls performFailedRequestResult. That method either completes the callback or queues the
 * private overload again on the bridge's networkActionsExecutor with one attempt fewer.
 */
package com.jalladex.studentlifemobileapi;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.request.AbstractHTTPRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.callback.AbstractRequestCallBack;

import logging.Log2;

import app.json.CommonUtils;

/**
 * Internal use only. Wraps a Http request, with retries and session refresh on failure.
 *
 * @param <R> The resource class returned by the request.
 */
 abstract class SLMAPIRequestProcess<T extends AbstractResource, R extends AbstractResource> {

     private final SLMAPIBridge bridge;

     SLMAPIRequestProcess(SLMAPIBridge bridge)  { this.bridge = bridge; }

     /**
      * Implementations receive the session id, which is null when there is no session and none was
      * needed. They must return a result with rawHttpResponse set, since both paths read its
      * responseCode.
      */
     @NonNull
     protected abstract SLMAPIWebServiceCaller.SLMAPIRequestResult<R> performRequest(String connectedToSessionId, Class<R> returnClass);

     /**
      * Called only when the response code differs from the expected success code. Each retry is a
      * fresh call to the private runRequestProcess, so a starting count of 2 allows up to three
      * performRequest calls for network failures before the result is passed on.
      */
     private void performFailedRequestResult(final Class<T> _targetClass,  final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _resourceGetRequestParams, @NonNull final AbstractRequestCallBack<R> _callback,
                                             final int _remainingAttemptsCount, final SLMAPIWebServiceCaller.SLMAPIRequestResult<R> _resultToHandle) {


         // Network failure, 401 and 503 retries all use a decreasing count.
         switch (_resultToHandle.rawHttpResponse.responseCode) {

             // Codes with no case of their own, such as 400 or 404, end the process at once with
             // no retry.
             default: // any other error
                 _callback.requestCompleted(_resultToHandle);
                 break;

             case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_NETWORK :
                 
                 if (_remainingAttemptsCount <= 0) {
                     _callback.requestCompleted(_resultToHandle);

                     // The caller's callback runs first, then the app-wide network error notice.
                     bridge.callback.networkErrorOccurred();
                 }

                 else { // retry after a short delay


                         // The half-second wait blocks the thread that ran this attempt before the
                         // retry is queued.
                         CommonUtils.sleepQuietly(500L);

                         bridge.networkActionsExecutor.execute(new Runnable() {
                                 @Override
                                 public void run() {
                                     runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback, _remainingAttemptsCount - 1);
                                 }
                             });

                     }
                 break;

             case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED : // session may have expired

                 // Blocking reconnect using the session id that failed. The retry runs only if
                 // this leaves a valid session and attempts remain; otherwise the 401 result is passed on.
                 bridge.connectFromCachedCredentialsBlocking(_resultToHandle.sessionId); // try to refresh user and session in case the previous is expired.

                 if (_remainingAttemptsCount > 0 && bridge.isSessionValid()) { // succesfully refreshed, try again

                     bridge.networkActionsExecutor.execute(new Runnable() {
                             @Override
                             public void run() {
                                 runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback, _remainingAttemptsCount - 1);
                             }
                         });
                 }

                 else { _callback.requestCompleted(_resultToHandle); } // done
                 break;

             case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN : // Forbidden

                 // A 403 is never retried. The caller is completed before the bridge callback
                 // hears of a verify or restricted body, and any other 403 body brings no extra
                 // notice.
                 _callback.requestCompleted(_resultToHandle);

                 if (SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_VERIFY.equals(_resultToHandle.rawHttpResponse.responseBody)) {
                     bridge.callback.userVerifyErrorOccurred();
                 } else if (SLMAPIHTTPRequestResponse.HTTP_MESSAGE_BODY_USER_RESTRICTED.equals(_resultToHandle.rawHttpResponse.responseBody)) {
                     bridge.callback.userRestrictedErrorOccurred();
                 }
                 break;

             case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_PARSING :
                 _callback.requestCompleted(_resultToHandle);
                 break;

             case SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_SERVICE_UNAVAILABLE :

                 // Out of attempts: the caller gets the 503 result. Otherwise no callback is made
                 // here, and the caller hears nothing until a later attempt ends the process.
                 if (_remainingAttemptsCount <= 0) {
                     _callback.requestCompleted(_resultToHandle);
                     break;
                 }

                 // As in the network case, the one-second wait blocks the current thread before
                 // the retry is queued.
                 CommonUtils.sleepQuietly(1000L); // service down, wait before trying again

                 bridge.networkActionsExecutor.execute(new Runnable() {
                         @Override
                         public void run() {
                             runRequestProcess(_targetClass, _returnClass, _resourceGetRequestParams, _callback, _remainingAttemptsCount - 1);
                         }
                     });
         }
     }

     public final void runRequestProcess( final Class<T> _targetClass,  final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _resourceGetRequestParams, @NonNull final AbstractRequestCallBack<R> _callback) {

         runRequestProcess(_targetClass,_returnClass, _resourceGetRequestParams, _callback, SLMAPIBridge.ON_REQUEST_FAIL_ATTEMPTS_NUMBER);
     }

    private void runRequestProcess( final Class<T> _targetClass,  final Class<R> _returnClass, final AbstractHTTPRequestParamSet<T> _resourceGetRequestParams,
                                    @NonNull final AbstractRequestCallBack<R> _callback, final int _attemptsRemaining) {

        String connectedToSessionId = null;

        Session currentSession = bridge.currentSession;

        // Requests that need no authentication skip this block and may run with a null session id.
        if (_resourceGetRequestParams.isAuthenticationNeeded()) {

            if (currentSession == null) { // no session yet

                // Passes null here, whereas the 401 retry path passes the id of the session that
                // failed.
                currentSession = bridge.connectFromCachedCredentialsBlocking(null); // try to connect from the cached credentials...

                if (currentSession==null) { // well, nothing works...
                    
                    // The request is never sent. The caller gets a result built only from the 401
                    // code, and it does not go through the retry handling.
                    _callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<R>(SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED));
                    return;
                }
            }
        }

        // Uses the local session, which may be the one just connected rather than the
        // bridge.currentSession read above.
        connectedToSessionId = currentSession != null ? currentSession.id : null;

        long requestStartTimeMs = System.currentTimeMillis();
        SLMAPIWebServiceCaller.SLMAPIRequestResult<R> rawResponseData = performRequest(connectedToSessionId, _returnClass);
        long requestDurationMs = System.currentTimeMillis() - requestStartTimeMs;

        // Success means an exact match with the code the parameter set expects, so a 200 where 201
        // is expected counts as a failure.
        if (_resourceGetRequestParams.getExpectedHttpResponseCodeForSuccess() == rawResponseData.rawHttpResponse.responseCode) {

            Log2.log(Log2.LogCategory.WS_API_CALLS, rawResponseData.toLogString(_resourceGetRequestParams, _attemptsRemaining, requestDurationMs));

            try {
                // An exception thrown by the callback on success is printed and does not leave
                // this method.
                _callback.requestCompleted(rawResponseData);
            }

            catch (Throwable t) { t.printStackTrace(); }
        }

        else {

            Log2.log(Log2.LogCategory.WS_API_CALLS, rawResponseData.toLogString(_resourceGetRequestParams, _attemptsRemaining, requestDurationMs), true);

            performFailedRequestResult(_targetClass,_returnClass, _resourceGetRequestParams, _callback, _attemptsRemaining, rawResponseData);
        }
    }

 }

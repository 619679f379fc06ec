/*
 * Handles the reply to the PUT that updates an existing registration after a 409 on the POST,
 * reaching the registrar and school ID through the POST callback. A null result sets
 * NOT_REGISTERED. Otherwise the state becomes REGISTERED_SESSION when no non-session ID was sent
 * and REGISTERED_NON_SESSION when one was, and setState also clears the registrar's busy flag.
 */
package com.jalladex.controller.service;

import static logging.Log2.LogCategory.FCM;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import logging.Log2;

class FcmPutCallback extends PutRequestCallBack {

    final FcmPostCallback    postCallback;
    final Long               nonSessionId;

    FcmPutCallback(FcmPostCallback pPostCallback, Long pNonSessionId) {
        super();

        postCallback = pPostCallback;
        nonSessionId = pNonSessionId;
    }

    protected void handleResult(final FCMRegistrationID fcm, final int resultCode, final String responseString){
        if (fcm == null) {
            Log2.log(FCM, "FCM registration PUT failed!", true);
            postCallback.registrar.setState(FcmRegistrar.RegistrationState.NOT_REGISTERED, postCallback.schoolId);
            return;
        }

        Log2.log(FCM, "FCM registration PUT succeeded");
        if (nonSessionId == null) {
            postCallback.registrar.setState(FcmRegistrar.RegistrationState.REGISTERED_SESSION, postCallback.schoolId);
        } else {
            postCallback.registrar.setState(FcmRegistrar.RegistrationState.REGISTERED_NON_SESSION, postCallback.schoolId);
        }
    }

    @Override
    protected void requestResult(final Object result, final int resultCode, final String responseString){
        // The raw result is cast straight to FCMRegistrationID; a null result passes through the
        // cast and counts as a failure.
        handleResult((FCMRegistrationID)result, resultCode, responseString);
    }

}

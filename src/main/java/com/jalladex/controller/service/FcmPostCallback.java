/*
 * Handles the reply to the POST that registers this device's FCM token with the web service, and
 * reports the outcome to the FcmRegistrar that created it. A success records a session or
 * non-session state, depending on whether a non-session ID was sent. A failure resets the
 * registrar to NOT_REGISTERED. A 409 with no body hands off to a PUT through FcmPutCallback, which
 * sets the state itself later.
 */
package com.jalladex.controller.service;

import static logging.Log2.LogCategory.FCM;

import com.jalladex.studentlifemobileapi.resource.FCMRegistrationID;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;

import logging.Log2;

class FcmPostCallback extends PostRequestCallBack{
    final FcmRegistrar registrar;
    final long         schoolId;
    /**
     * Null when the registration was sent for a signed-in session; otherwise it is the school ID
     * that was sent as a non-session registration, and it also picks the resulting state.
     */
    final Long         nonSessionId;

    FcmPostCallback(FcmRegistrar pRegistrar, long pSchoolId, Long pNonSessionId) {
        super();

        registrar    = pRegistrar;
        schoolId     = pSchoolId;
        nonSessionId = pNonSessionId;
    }

    protected void handleResult(final FCMRegistrationID fcm, final int resultCode, final String responseString){
        //status == 409
        if (fcm == null && resultCode == 409) {
            //already registered, update the registration with a PUT request
            registrar.service.slmApiBridge.putFCMRegistrationID(nonSessionId, registrar.fcmToken, true, new FcmPutCallback(this, nonSessionId));
        } else if (fcm == null) {
            Log2.log(FCM, "FCM registration POST failed !", true);
            registrar.setState(FcmRegistrar.RegistrationState.NOT_REGISTERED, schoolId);
        } else {
            Log2.log(FCM, "FCM registration POST succeeded");
            if (nonSessionId == null) {
                registrar.setState(FcmRegistrar.RegistrationState.REGISTERED_SESSION, schoolId);
            } else {
                registrar.setState(FcmRegistrar.RegistrationState.REGISTERED_NON_SESSION, schoolId);
            }
        }
    }

    @Override
    protected void requestResult(final Object result, final int resultCode, final String responseString){
        handleResult((FCMRegistrationID)result, resultCode, responseString);
    }
}

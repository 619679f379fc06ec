/*
 * Keeps this device's FCM token registered with the web service and re-registers when the user,
 * school or connection state changes. Triggers from start(), reset() and the listeners all go
 * through scheduleRegisterIfNecessary, which posts attemptRegisterIfNecessary2 onto the service
 * queue. That method fetches the token from Firebase once if needed, then updateRegistration
 * decides whether to POST through attemptRegisterOnWs. The registering flag allows one attempt at
 * a time: a trigger during an attempt only sets pendingRegistration, and setState, called from the
 * POST and PUT callbacks, clears the flag and replays the pending trigger.
 */
package com.jalladex.controller.service;

import static logging.Log2.LogCategory.FCM;

import android.os.Build;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import app.events2.SocialEventAdapter;
import app.json.CommonUtils;
import app.prefs.LocalPreferences;
import logging.Log2;
import ui.listener.AbstractPageListener;

class FcmRegistrar extends BaseServiceManager {

    /**
     * True from the start of an attempt until setState or an early exit clears it; it keeps POSTs
     * from overlapping.
     */
    private boolean             registering                 = false;
    private boolean             pendingRegistration     = false;
    /**
     * School ID of the last recorded state, -1 until one is set; compared with the current school
     * to detect a change.
     */
    private long                schoolId                    = -1;

    /** Current device registration ID, as obtained from Google, or null if not obtained yet. */
    String fcmToken = null;

    private RegistrationState state = RegistrationState.NOT_REGISTERED;

    FcmRegistrar(REService pService) {
        super(pService);

        // Clears the stored registered flag each time a registrar is built, matching state, which
        // starts at NOT_REGISTERED; skipped when no preferences instance is returned.
        final LocalPreferences sharedPreferences = LocalPreferences.getInstance(pService);

        if (sharedPreferences != null) {
            sharedPreferences.setRegistered(false);
        }
    }

    private void attemptRegisterOnWs(final long schoolIdToUse) {
        Log2.log(FCM, "Calling attemptRegisterOnWSBridge() with school ID " + schoolIdToUse);

        // -1 is the unset schoolId value; aborting still goes through setState, so the busy flag
        // is cleared and any pending trigger is replayed.
        if (schoolIdToUse == -1) {
            Log2.log(FCM, "Attempt aborted: school ID is -1");
            setState(RegistrationState.NOT_REGISTERED, schoolIdToUse);
            return;
        }

        final String myOSVersion = CommonUtils.getPrefix(Build.VERSION.RELEASE, 60);

        final String deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        final String model = CommonUtils.getPrefix(deviceModel, 60);

        // Non-null only when no login credentials exist and the connection state is not 2 (see
        // SessionController.getSchoolId); the callback records REGISTERED_SESSION for null and
        // REGISTERED_NON_SESSION otherwise.
        final Long nonSessionId = service.getUserSessionManager().getSchoolId();

        service.slmApiBridge.postPushNotificationsRegistration(nonSessionId, fcmToken, myOSVersion, model, new FcmPostCallback(this, schoolIdToUse, nonSessionId));
    }

    /**
     * Records the outcome of an attempt and ends it; the callers are the two FCM callbacks and the
     * -1 abort. Clearing registering before the pending check lets the replayed trigger start a
     * new attempt instead of being deferred again.
     */
    final void setState(RegistrationState pState, long pSchoolId) {
        this.state = pState;
        this.schoolId = pSchoolId;

        Log2.log(FCM, "Changed state to: " + state.name() + " with school ID " + schoolId);

        this.registering = false;

        if (pendingRegistration) {
            Log2.log(FCM, "Had pending other registration attempt pending, firing one now");
            pendingRegistration = false;
            scheduleRegisterIfNecessary();
        }
    }

    private void scheduleRegisterIfNecessary() {
        Log2.log(FCM, "Calling attemptRegisterIfNecessary()");

        // Posting defers the decision to the service queue, so the registration logic never runs
        // inside the caller's own call.
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                attemptRegisterIfNecessary2();
            }
        });
    }

    /**
     * Comprehensive method handling all FCM registration logic.
     * This method decides whether to:
     * - Do nothing if already properly registered
     * - Do nothing "for now" if we're in an appropriate state for a registration attempt (connecting as session user), but will re-attempt later once our fate has been decided
     * - Retrieve an FCM registration ID and register for non-session FCM notifications
     * - Register for session FCM notifications now
     * - Re-register for non-session FCM notifications with a new school ID
     * - Re-register for session FCM notifications for a new user
     */
    private void attemptRegisterIfNecessary2() {
        // A trigger during an attempt is remembered, not counted: several calls while busy replay
        // as one new attempt after setState.
        if (registering) {
            Log2.log(FCM, "Already registering, aborting this call and setting pendingOtherRegistrationAttempt to true");
            pendingRegistration = true;
            return;
        }

        final Long currentSchoolId = service.getUserSessionManager().getCurrentSchoolId();

        // Returns without setting registering, so no attempt starts and nothing waits for a
        // callback.
        if (currentSchoolId == null) {
            //not even attempt
            return;
        }

        Log2.log(FCM, "Starting to register...");

        registering = true;

        // The token is fetched once per registrar; after that, each attempt goes straight to
        // updateRegistration.
        if (fcmToken == null) {
            fetchFcmToken(currentSchoolId);
            //onFcmTokenReceived() will pick from here
            return;
        }

        updateRegistration(currentSchoolId);
    }

    private void updateRegistration(final Long schoolIdToUse) {
        Log2.log(FCM, "FCM registration ID already obtained from Google");
        if (state == RegistrationState.NOT_REGISTERED) {
            Log2.log(FCM, "Not registered on the WS yet");
            attemptRegisterOnWs(schoolIdToUse);
        } else {
            Log2.log(FCM, "Already registered on the WS");
            // Connection state 2 is the one the log lines call SESSION and 0 the one they call
            // NON_SESSION; any other value ends the attempt.
            if(service.getUserSessionManager().getConnectionState() == 2){
                if (state == RegistrationState.REGISTERED_SESSION) {
                    // schoolIdToUse is unboxed here, so the comparison is numeric: 42 against 42
                    // ends the attempt with nothing sent.
                    if (schoolId == schoolIdToUse) {
                        Log2.log(FCM, "SESSION with REGISTERED_SESSION with unchanged school ID " + schoolIdToUse + ", nothing to do");
                        // Paths that send nothing must clear registering themselves, because no
                        // callback will call setState.
                        registering = false;
                    } else {
                        Log2.log(FCM, "SESSION with REGISTERED_SESSION with changed school ID from " + schoolId + " to " + schoolIdToUse + ", need to update the registration");
                        attemptRegisterOnWs(schoolIdToUse);
                    }
                } else if (state == RegistrationState.REGISTERED_NON_SESSION) {
                    Log2.log(FCM, "SESSION with REGISTERED_NON_SESSION, need to update the registration");
                    attemptRegisterOnWs(schoolIdToUse);
                } else {
                    Log2.log(FCM, "Not registered after all, should not happen!");
                    registering = false;
                }
            } else if(service.getUserSessionManager().getConnectionState() == 0){
                if (state == RegistrationState.REGISTERED_SESSION) {
                    Log2.log(FCM, "NON_SESSION with REGISTERED_SESSION, need to update the registration");
                    attemptRegisterOnWs(schoolIdToUse);
                } else if (state == RegistrationState.REGISTERED_NON_SESSION) {
                    if (schoolId == schoolIdToUse) {
                        Log2.log(FCM, "NON_SESSION with REGISTERED_NON_SESSION with unchanged school ID " + schoolIdToUse + ", nothing to do");
                        registering = false;
                    } else {
                        Log2.log(FCM, "NON_SESSION with REGISTERED_NON_SESSION with changed school ID from " + schoolId + " to " + schoolIdToUse + ", need to update the registration");
                        attemptRegisterOnWs(schoolIdToUse);
                    }
                } else {
                    Log2.log(FCM, "Not registered after all, should not happen!");
                    registering = false;
                }
            } else {
                Log2.log(FCM, "Aborting update procedure because the connection state is changing");
                registering = false;
            }
        }
    }

    private void fetchFcmToken(final Long schoolIdToUse) {
        Log2.log(FCM, "No FCM registration ID, retrieving from Google...");

        // getToken completes asynchronously; a failed task, or any throwable while handling it, is
        // logged and only clears registering, without calling setState.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete(final Task task) {
                try {
                    handleFcmTask(task, schoolIdToUse);
                } catch (final Throwable pE) {
                    pE.printStackTrace();
                    Log2.log(FCM, "Error happened while retrieving registration ID: " + pE.getMessage());
                    registering = false;
                }
            }
        });
    }

    /**
     * Turns a failed Task into an exception for handleFcmTask's caller: a RuntimeException when
     * the task reports none, otherwise the task's own exception rethrown unchanged.
     */
    private void throwTaskException(final Task task) {
        final Exception e = task.getException();
        if (e == null) {
            throw new RuntimeException("FCM task failed with null exception");
        } else {
            throw FcmRegistrar.<RuntimeException>rethrow(e);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts a checked
        // exception without a throws clause; the cast is erased and the original object is thrown.
        // The return type only lets callers write throw.
        throw (T) thrown;
    }

    private void handleFcmTask(final Task task, final Long schoolIdToUse) {
        if (task.isSuccessful()) {
            onFcmTokenReceived(task, schoolIdToUse);
        } else {
            throwTaskException(task);
        }
    }

    private void onFcmTokenReceived(final Task task, final Long schoolIdToUse) {
        // The result is cast to String, and the POST goes out at once with the school ID captured
        // when the fetch began, skipping the state checks in updateRegistration.
        fcmToken = (String) task.getResult();

        Log2.log(FCM, "FCM registration ID obtained from Google");

        attemptRegisterOnWs(schoolIdToUse);
    }

    public String getFcmToken() {
        return fcmToken;
    }

    @Override
    void start() {
        // A data manager error, and any session refresh outside connection state 1, each schedule
        // another check; the last call schedules the first check at start-up.
        service.getDataManager().addListener(new SocialEventAdapter() {
            @Override
            public void onError() {
                scheduleRegisterIfNecessary();
            }
        });

        service.getUserSessionManager().addListener(new AbstractPageListener() {
            @Override
            public void onRefresh() {
                // connection state is changing
                if(service.getUserSessionManager().getConnectionState() == 1){
                    return;
                }

                scheduleRegisterIfNecessary();
            }
        });

        scheduleRegisterIfNecessary();
    }

    @Override
    protected void reset() {
        super.reset();
        // Schedules a fresh check once the base reset has run.
        scheduleRegisterIfNecessary();
    }

    // region -------------------- ENUM: REGISTRATION STATE

    /** State of the last FCM registration on the WS. */
    enum RegistrationState {
        NOT_REGISTERED, REGISTERED_NON_SESSION, REGISTERED_SESSION
    }

    // endregion
}

package com.jalladex.studentlifemobileapi;

import com.jalladex.studentlifemobileapi.resource.User;

/**
 * Classes that will receive the connection and error notifications of the web-service API.
 */
public abstract class SLMAPICallBack {

    /**
     * Used to signal when the connection to the APIs is functional or not (as well as in the process of connecting).
     */
    public class ConnectionState {
        public static final byte NOT_CONNECTED = 0;
        public static final byte CONNECTING = 1;
        public static final byte CONNECTED = 2;
    }

    /**
     * Used by the library to tell with higher granularity what is causing the error.
     */
    public class SessionErrorCodes {
        public static final int NETWORK_ERROR = 0;
        public static final int BAD_CREDENTIALS = 1;
        public static final int FORBIDDEN_ACCOUNT_SUSPENDED = 2;
        public static final int FORBIDDEN_ACCOUNT_INACTIVE = 3;
        public static final int FORBIDDEN_TRIAL_EXPIRED = 4;
        public static final int FORBIDDEN_WHITE_LABEL_BAD_SCHOOL = 5;
        public static final int FORBIDDEN_GENERIC_ENFORCE_WHITE_LABEL = 6;
        public static final int ANY_OTHER_ERROR = 8;
    };

    /**
     * Starts at 0, which equals NOT_CONNECTED, so a first NOT_CONNECTED report is skipped.
     */
    private byte lastState;

    /**
     * Called internally to notify a change of the connection state; duplicate notifications are skipped.
     * @param newState the new connection state
     * @param user the current user
     */
    void setConnectionState(byte newState, User user) {
        // Changes reported through this overload carry isGoNetworkActivity as false.
        setConnectionState(newState, user, false);
    }

    /**
     * Marks the state CONNECTED without notifying, so a following CONNECTED report is skipped.
     */
    void setInitialConnectionState() {
        lastState = ConnectionState.CONNECTED;
    }

    void setConnectionState(byte newState, User user, boolean isGoNetworkActivity) {

        if (newState == lastState) { // only report actual changes
            return;
        }
        // The state is stored before notifying, so a repeat of the same state reported from inside
        // connectionStateChanged is skipped.
        lastState = newState;

        connectionStateChanged(newState, user, isGoNetworkActivity);
    }
    
    /**
     * Called internally after an HTTP error occurred while connecting to the webservice API; maps it to a session error code.
     */
    void connectionHttpErrorOccurred(int _errorCode, String _errorBody) {

        // Only 401 and three exact 403 bodies raise a callback. Any other code or body, including
        // a null body, is ignored, and the body checks are exact and case-sensitive.
        if (_errorCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_UNAUTHORIZED) {
            connectionErrorOccurred(SessionErrorCodes.BAD_CREDENTIALS, null);
        }

        else if (_errorCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN && "".equals(_errorBody)) {
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_ACCOUNT_SUSPENDED, null);
        }

        else if (_errorCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN && "inactive account".equals(_errorBody)) {
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_ACCOUNT_INACTIVE, null);
        }

        else if (_errorCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN && "trial expired".equals(_errorBody)) {
            connectionErrorOccurred(SessionErrorCodes.FORBIDDEN_TRIAL_EXPIRED, null);
        }
    }

    /**
     * Called by the library when a connection error occurred.
     * @param _errorCode one of {@link SessionErrorCodes}
     * @param _currentUrlUsed additional error data, may be null
     */
    public abstract void connectionErrorOccurred(int _errorCode, Object _currentUrlUsed);

    /**
     * Called internally when the connection state changes.
     * @param newConnectionState one of {@link ConnectionState}
     * @param _sessionData the current user
     * @param isGoNetworkActivity flag passed along with the state change
     */
    public abstract void connectionStateChanged(byte newConnectionState, User _sessionData, boolean isGoNetworkActivity);
    
    /**
     * Called internally following a network error.
     */
    public abstract void networkErrorOccurred();

    /**
     * Called internally after an user verify error
     */
    public abstract void userVerifyErrorOccurred();

    /**
     * Called internally after an user restriced error
     */
    public abstract void userRestrictedErrorOccurred();
}

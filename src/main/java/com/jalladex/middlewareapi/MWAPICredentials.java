/*
 * Keeps the session id and user name in one lazily created, process-wide instance, which
 * MWAPIBridge.Builder.credentials() reads to authorize requests.
 */
package com.jalladex.middlewareapi;

import androidx.annotation.Nullable;

public class MWAPICredentials {

    private static MWAPICredentials mThis = null;
    private static final Object lock = new Object();

    private String mSessionId;
    private String mUser;

    private MWAPICredentials() {
    }

    public static MWAPICredentials getInstance() {
        if (mThis == null) {
            synchronized (lock) {
                if (mThis == null) {
                    mThis = new MWAPICredentials();
                }
            }
        }
        return mThis;
    }

    /**
     * Only the shared reference is dropped: the next getInstance() returns a new empty object,
     * while callers holding the old one keep its values.
     */
    public void clear() {
        mThis = null;
    }

    /**
     * Package-private, so only this package can read the session id.
     */
    String getSessionId() {
        return mSessionId;
    }

    public String getUser() {
        return mUser;
    }

    public void setSessionId(@Nullable String sessionId) {
        mSessionId = sessionId;
    }

    public void setUser(String user) {
        mUser = user;
    }

}

/*
 * Holds the signed-in user and the connection state, persists both to preferences, and tells
 * registered PageListeners about changes. init restores the user and the cached credentials,
 * setting state 2 when the API bridge accepts them. setConnectionState and setCurrentUser update
 * and persist, then fire onRefresh and onStop on the listener group. A synchronized list of
 * pending objects drives a busy signal sent through onVisibilityChanged, and the getters derive
 * user, school and client IDs with fallbacks to the school configuration and the white-label
 * settings.
 */
package com.jalladex.controller.service;

import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.Session;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.format.UiUtils;
import app.resources2.WhiteLabelConfig;
import app.reminder.ReminderScheduler;

import java.util.ArrayList;
import java.util.List;

import ui.listener.PageListener;
import ui.listener.PageListenerGroup;

public class SessionController extends BaseServiceManager {
    private User                    currentUser;
    private final PageListenerGroup listeners;
    private final List              pendingObjects;
    /**
     * Starts at 0 and becomes 2 in init when cached credentials are accepted; any other change
     * comes through setConnectionState.
     */
    private byte                    connectionState;

    public SessionController(final REService pService) {
        super(pService);
        this.listeners      = new PageListenerGroup();
        this.pendingObjects = new ArrayList();
        this.connectionState = 0;
    }

    public static User loadCurrentUser(final Context context) {
        // Returns null for a missing or empty stored value, for a stored user flagged is_facebook,
        // and when parsing the JSON fails.
        final String value = UiUtils.getPrefString(context, "SessionStatus", "model_current_user", null);
        final User user = null;
        if (value == null || value.isEmpty()) {
            return user;
        }
        final User userFromString;
        try {
            userFromString = new User(value);
            if (userFromString.is_facebook) {
                return user;
            }
            return userFromString;
        }
        catch (Throwable t) {
            t.printStackTrace();
            return user;
        }
    }

    public static long getUserId(final User user) {
        // Yields 0 when there is no user, whereas the no-argument getUserId() yields null.
        return (user == null) ? 0L : user.id;
    }

    /**
     * Fires onVisibilityChanged(false) only on the step from non-empty to empty. The list keeps
     * duplicates, so after addPending(a) twice, one removePending(a) leaves it busy; removing an
     * unknown object fires nothing.
     */
    public void removePending(final Object o) {
        synchronized (pendingObjects) {
            if (!pendingObjects.isEmpty()) {
                pendingObjects.remove(o);
                if (pendingObjects.isEmpty()) {
                    listeners.onVisibilityChanged(false);
                }
            }
        }
    }

    public void removeListener(final PageListener pageListener) {
        listeners.removeObserver(pageListener);
    }

    public void setConnectionState(final byte connectionState, Runnable runnable) {
        // The credentials cache is written only for states 0 and 2; for any other value only the
        // field changes.
        if (connectionState == 2 || connectionState == 0) {
            UiUtils.setPrefString(service, "SessionStatus", "userCredentials", service.slmApiBridge.getCurrentUserCredentialsCacheToString());
        }
        this.connectionState = connectionState;

        // The runnable runs after the new state is stored and before onRefresh, so both it and the
        // listeners, FcmRegistrar's among them, read the new value.
        if (runnable != null) {
            runnable.run();
        }
        listeners.onRefresh();
    }

    public void setCurrentUser(final User user) {
        // Identity or equals() ends the call early, so setting the same user again neither
        // persists nor notifies.
        if (currentUser == user || (currentUser != null && currentUser.equals(user))) {
            return;
        }

        // Marks a change from no user to a user; it gates both the social-state clearing and the
        // persona PUT below.
        final boolean b = currentUser == null;
        currentUser = user;
        try {
            // A null user is stored as an empty string, which loadCurrentUser reads back as no
            // user.
            UiUtils.setPrefString(service, "SessionStatus", "model_current_user",  user == null ? "" : user.toJSONString());
        }
        catch (Throwable t) {
            t.printStackTrace();
        }

        if (b && service.getResponseFilter().isAppReviewUser()) {
            service.getDataManager().getSocialState().setCategories(null);
            service.getDataManager().getSocialState().setFavorites(null);
        }

        if (user != null) {
            final SchoolPersona g = service.getSettingsManager().getSelectedSchoolPersona();

            if (b && g != null) {
                // On a change from no user with a persona already chosen, the choice is sent to
                // the server. The user it returns goes back through setCurrentUser, which then
                // takes the else branch because a user is now set, so no second PUT follows.
                service.getSlmApiBridge().putUserSchoolPersonaId(g.id, new PutRequestCallBack() {
                    protected void handleUser(final User user) {
                        if (user == null) {
                            return;
                        }

                        setCurrentUser(user);
                    }

                    @Override
                    protected void requestResult(final Object item) {
                        this.handleUser((User)item);
                    }
                });
            }
            else {
                // Otherwise the selected persona follows the user's school_persona_id, as found in
                // the school configuration.
                service.settingsManager.setSelectedSchoolPersona(service.getDataManager().getSchoolConfig().getPersonaById(user.school_persona_id));
            }

            ReminderScheduler.getInstance(service).setUserId(user.id);
        }
        // Listeners hear onStop for every real change, including a change to null.
        listeners.onStop();
    }

    public void notifyListenersUpdated() {
        listeners.onClear();
    }

    public void notifyListenersCleared() {
        listeners.onDestroy();
    }

    @Override
    protected void init() {
        this.currentUser = loadCurrentUser(service);
        // Credentials come from SessionStatus, or from a second preference file when that key is
        // absent; the bridge decides whether they are usable.
        String s = UiUtils.getPrefString(service, "SessionStatus", "userCredentials", null);
        if (s == null) {
            s = UiUtils.getPrefString(service, "OHLALACachedData", "currentUserCachedData", null);
        }
        if (service.slmApiBridge.setCurrentUserCredentialsCache(s, WhiteLabelConfig.getVersionNumber(service))) {
            this.connectionState = 2;
        }
    }

    @Override
    protected void reset() {
        // Clears the user, which also persists an empty user and notifies listeners;
        // connectionState is left unchanged.
        setCurrentUser(null);
    }
    public void addPending(final Object o) {
        synchronized (pendingObjects) {
            final boolean empty = pendingObjects.isEmpty();
            pendingObjects.add(o);
            // Fires onVisibilityChanged(true) only when the first object arrives.
            if (empty) {
                listeners.onVisibilityChanged(true);
            }
        }
    }
    public void addListener(final PageListener pageListener) {
        listeners.addObserver(pageListener);
    }

    public void notifyEvent(final int n, final Object o) {
        listeners.onDataChanged(n, o);
    }

    public byte getConnectionState() {
        return this.connectionState;
    }

    public Session getCurrentSession() {
        return service.slmApiBridge.getCurrentSession();
    }

    public User getCurrentUser() {
        return currentUser;
    }

    public Long getSchoolId() {
        final Long currentSchoolId = getCurrentSchoolId();

        // Gives the school ID only when there are no login credentials and the state is not 2,
        // otherwise null; FcmRegistrar reads null as a session registration.
        if (!service.slmApiBridge.hasLoginCredentials() && getConnectionState() != 2) {
            return currentSchoolId;
        }
        return null;
    }

    public Long getClientId() {
        final Client client = service.dataManager.getSchoolConfig().getClient();
        // Falls back to the white-label client ID when the school configuration has no client.
        return (client == null) ? WhiteLabelConfig.getClientId(service) : client.id;
    }

    public Long getCurrentSchoolId() {
        final User currentUser = getCurrentUser();
        // With no user, the configured school's ID is used, or null when no school is loaded.
        if (currentUser == null) {
            final School j = service.dataManager.getSchoolConfig().getSchool();
            return (j == null) ? null : j.id;
        }
        return currentUser.school_id;
    }

    public long getCurrentUserId() {
        return getUserId(currentUser);
    }

    public boolean hasPending() {
        synchronized (pendingObjects) {
            return !pendingObjects.isEmpty();
        }
    }
    public void flushListeners() {
        listeners.onStart();
    }

    // The same accessors under the names their callers use.

    public User getUser() {
        return getCurrentUser();
    }

    public Session getSession() {
        return getCurrentSession();
    }

    /**
     * Null when there is no current user.
     */
    public Long getUserId() {
        final User user = currentUser;
        return (user == null) ? null : user.id;
    }

    /** The current school's configuration (StateManager's SchoolConfigState). */
    public app.data.SchoolConfigState getSchoolConfig() {
        return service.getDataManager().getSchoolConfig();
    }

    /** Alias of getSchoolConfig() (getSchool() etc.). */
    public app.data.SchoolConfigState getSessionData() {
        return getSchoolConfig();
    }

    public boolean isGuestUser() {
        return currentUser == null;
    }

    public byte getLoginState() {
        return getConnectionState();
    }

    public byte getSessionState() {
        return getConnectionState();
    }

    public byte getSessionStatus() {
        return getConnectionState();
    }

    public byte getSignInState() {
        return getConnectionState();
    }

    public void addPendingOperation(final Object o) {
        addPending(o);
    }

    public void removePendingOperation(final Object o) {
        removePending(o);
    }

    /** A user is signed in and no session request is pending: user data loads will follow. */
    public boolean isReady() {
        return currentUser != null && !hasPending();
    }

    public boolean isBusy() {
        return hasPending();
    }

    public boolean isLoading() {
        return hasPending();
    }

    public boolean isCurrentUserRequestPending() {
        return hasPending();
    }

    public void addSessionListener(final PageListener pageListener) {
        addListener(pageListener);
    }

    public void removeSessionListener(final PageListener pageListener) {
        removeListener(pageListener);
    }
}

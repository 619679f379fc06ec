/*
 * Keeps the Pendo SDK's visitor and account identity in step with the app's current user, school,
 * persona and device. init calls setup, which sets up the SDK and then registers listeners on the
 * auth service, app state and settings service; each callback, plus one direct call at the end of
 * setup, runs updateSession. updateSession builds a fresh SessionData snapshot and compares it
 * with the last one. It then either starts a new Pendo session or pushes only the visitor or
 * account data that changed. The last snapshot lives in one static field, and updateSession is
 * synchronized on the class around it.
 */
package app.analytics;

import app.content.MainActivityController;
import app.data.SchoolConfigState;
import app.events2.SocialEventAdapter;
import app.json.CommonUtils;
import app.resources2.WhiteLabelConfig;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;

import java.util.HashMap;
import java.util.Map;

import logging.Log2;

import lifecycle.NoOpLifecycle;

import sdk.pendo.io.Pendo;

import ui.listener.AbstractPageListener;

public abstract class PendoUtils {
    /**
     * Last snapshot sent to Pendo; it is null until the first updateSession, so that first call
     * always starts a session.
     */
    private static SessionData currentSession = null;
    
    public static void init(final MainActivityController controller) {
        // A null controller skips everything, so no listeners are registered and no session is
        // started.
        if (controller == null) {
            return;
        }
        
        // Any Throwable from setup, Errors included, is printed and swallowed so the caller
        // carries on; setup can then be left partly done, with some listeners registered and
        // others not.
        try {
            setup(controller);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private static void setup(final MainActivityController controller) {
        Log2.LogCategory logCategory = Log2.LogCategory.PENDO_SDK;
        Log2.log(logCategory, "PendoUtils.init started");
        
        String pendoKey = "YOUR_PENDO_APP_KEY";
        
        // Pendo.setup runs before any listener is registered and before the updateSession call
        // below, so every startSession or setter call comes after it.
        Pendo.setup(controller.getActivity(), pendoKey, null, null);
        
        // Each of the three listeners rebuilds the snapshot from the controller in its callback;
        // which state changes fire onStop, onError or onResume is decided by those services.
        controller.getAuthService().addListener(new AbstractPageListener() {
            @Override
            public void onStop() {
                updateSession(controller);
            }
        });
        
        controller.getAppState().addListener(new SocialEventAdapter() {
            @Override
            public void onError() {
                updateSession(controller);
            }
        });
        
        controller.getSettingsService().addListener(new NoOpLifecycle() {
            @Override
            public void onResume() {
                updateSession(controller);
            }
        });
        
        updateSession(controller);
        
        Log2.log(logCategory, "PendoUtils.init finished");
    }
    
    private synchronized static void updateSession(final MainActivityController controller) {
        Log2.LogCategory logCategory = Log2.LogCategory.PENDO_SDK;
        Log2.log(logCategory, "PendoUtils.updateSessionData started");
        
        SessionData updatedSessionData = new SessionData(controller);
        
        Log2.log(logCategory, "PendoUtils.updateSessionData - currentSessionData=" + currentSession);
        Log2.log(logCategory, "PendoUtils.updateSessionData - updatedSessionData=" + updatedSessionData);
        
        // A null snapshot or a changed visitorId or accountId starts a fresh session with both
        // data maps; otherwise currentSession is non-null, which visitorChanged and accountChanged
        // rely on.
        if (updatedSessionData.isNewSession(currentSession)) {
            Log2.log(logCategory, "PendoUtils.updateSessionData: starting new session");
            Pendo.startSession(updatedSessionData.visitorId, updatedSessionData.accountId, updatedSessionData.visitorData.toMap(), updatedSessionData.accountData.toMap());
        }
        else {
            // Visitor and account data are compared and sent independently, so a change to only
            // the persona or device ID sends only the visitor map.
            boolean hasVisitorDataChanges = updatedSessionData.visitorChanged(currentSession);
            if (hasVisitorDataChanges) {
                Log2.log(logCategory, "PendoUtils.updateSessionData: updating visitor data");
                Pendo.setVisitorData(updatedSessionData.visitorData.toMap());
            }
            
            boolean hasAccountDataChanges = updatedSessionData.accountChanged(currentSession);
            if (hasAccountDataChanges) {
                Log2.log(logCategory, "PendoUtils.updateSessionData: updating account data");
                Pendo.setAccountData(updatedSessionData.accountData.toMap());
            }
            
            boolean hasChanges = hasAccountDataChanges || hasVisitorDataChanges;
            if (!hasChanges) {
                Log2.log(logCategory, "PendoUtils.updateSessionData: no changes needed");
            }
        }
        
        // Stored even when nothing changed, so the next call compares against the newest state.
        currentSession = updatedSessionData;
        
        Log2.log(logCategory, "PendoUtils.updateSessionData finished");
        
    }
    
    /**
     * Immutable snapshot of the identifiers read from the controller in one pass; a new session is
     * decided by the two ID strings, and the rest by the equals methods of VisitorData and
     * AccountData.
     */
    private final static class SessionData {
        public final String          visitorId;
        public final String          accountId;
        public final VisitorData     visitorData;
        public final AccountData     accountData;
        
        public SessionData(MainActivityController controller) {
            MainActivity activity = controller.getActivity();
            // Every ID is prefixed with the API environment code and a dash, so the same number in
            // two environments gives different Pendo IDs; with code X and client ID 42, accountId
            // is X-42.
            String environmentId = WhiteLabelConfig.getApiEnvironmentCode(activity) + "-";
            SchoolConfigState currentSchoolConfig = controller.getAppState().getCurrentSchoolConfig();
            Long schoolClientId = WhiteLabelConfig.getClientId(activity);
            // A missing client ID or user ID becomes "0", so accountId and visitorId are never
            // null, and every visitor without a current user in one environment shares the ID
            // ending in -0.
            String accountId = environmentId + (schoolClientId !=null ? schoolClientId : "0");//prepend current environment to the ID
            School school = currentSchoolConfig.getSchool();
            // School, persona and device IDs stay null when their source is null, and toMap then
            // leaves them out.
            String schoolId = school ==null ? null : environmentId +school.id;//prepend current environment to the ID
            User user = controller.getAuthService().getCurrentUser();
            Long userId = user ==null ? null : user.id;
            String visitorId = environmentId +(userId !=null ? userId : "0");//prepend current environment to the ID
            Long personaId = controller.getSettingsService().getCurrentPersonaId();
            String personaIdStr = personaId ==null ? null : environmentId +personaId;//prepend current environment to the ID
            DeviceIdentifier deviceIdentifier = controller.getNotificationPrefs().getDeviceIdentifier();
            String deviceId = deviceIdentifier ==null ? null : environmentId +deviceIdentifier.id;//prepend current environment to the ID
            
            this.visitorId = visitorId;
            this.accountId = accountId;
            this.visitorData = new VisitorData(personaIdStr, deviceId);
            this.accountData = new AccountData(schoolId);
        }
        
        public boolean accountChanged(SessionData currentSessionData) {
            // Needs a non-null argument; updateSession calls it only after isNewSession returned
            // false.
            return !accountData.equals(currentSessionData.accountData);
        }
        
        public boolean isNewSession(SessionData currentSessionData) {
            return currentSessionData == null || !CommonUtils.areEqual(currentSessionData.visitorId, visitorId) || !CommonUtils.areEqual(currentSessionData.accountId, accountId);
        }
        
        public boolean visitorChanged(SessionData currentSessionData) {
            return !visitorData.equals(currentSessionData.visitorData);
        }
        
        @Override
        public String toString() {
            return "{ visitorId=" + visitorId + ", accountId=" + accountId + ", visitorData={ persona_id=" + visitorData.personaId + ", device_identifier=" + visitorData.deviceIdentifier + " }, accountData={ school_id=" + accountData.schoolId + " } }";
        }
    }
    
    private final static class VisitorData {
        public final String personaId;
        public final String deviceIdentifier;
        
        public VisitorData(String personaId, String deviceIdentifier) {
            this.personaId = personaId;
            this.deviceIdentifier = deviceIdentifier;
        }
        
        /**
         * Raw map holding only the non-null values, so it can be empty; the keys persona_id and
         * device_identifier are the attribute names sent to Pendo.
         */
        public Map toMap() {
            HashMap map = new HashMap();
            if (personaId != null) {
                map.put("persona_id", personaId);
            }
            if (deviceIdentifier != null) {
                map.put("device_identifier", deviceIdentifier);
            }
            return map;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o instanceof VisitorData) {
                VisitorData ovd = (VisitorData) o;
                return CommonUtils.areEqual(ovd.personaId, personaId) && CommonUtils.areEqual(ovd.deviceIdentifier, deviceIdentifier);
            }
            else return false;
        }
    }
    
    private final static class AccountData {
        public final String schoolId;
        
        public Map toMap() {
            HashMap map = new HashMap();
            if (schoolId != null) {
                map.put("school_id", schoolId);
            }
            return map;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o instanceof AccountData) {
                AccountData oad = (AccountData) o;
                return CommonUtils.areEqual(oad.schoolId, schoolId);
            }
            else return false;
        }
        
        private AccountData(String schoolId) {
            this.schoolId = schoolId;
        }
    }
}

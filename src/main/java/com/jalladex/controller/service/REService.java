/*
 * Long-lived Android service that owns the app's manager objects, the API bridge and the link to
 * the single MainActivity. onCreate builds the bridge with a callback that forwards connection and
 * error events to the SessionController. It then creates the managers, initializes them, creates
 * the StateManager and starts the managers in a fixed order. onStartCommand marks the service as
 * started and handles push intents forwarded by REFirebaseMessagingService. Each push is
 * dispatched to the activity, and a system notification is shown only when no resumed activity is
 * present. The getters expose the managers to other components, under names that often differ from
 * the field names.
 */
package com.jalladex.controller.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import com.jalladex.androidutils.app.controller.AbstractMainService;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.SLMAPIBridge;
import com.jalladex.studentlifemobileapi.SLMAPIBridgeProperties;
import com.jalladex.studentlifemobileapi.SLMAPICallBack;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolGroup;

import app.data.StateManager;
import app.notification.NotificationItem;
import app.reminder.ReminderScheduler;
import app.resources2.WhiteLabelConfig;
import app.route.RouteStore;
import app.schedule.ScheduleComponents;
import app.schedule.ScheduleManager;
import app.appreview.FilteringSLMAPIBridge;
import app.appreview.ResponseFilter;
import app.threading.SerialQueue;
import app.format.UiUtils;

@SuppressLint("Registered")
public class REService extends AbstractMainService<MainActivity> {

    // Service management
    public class LocalBinder extends Binder {
        /**
         * Returns the running service instance itself, so a client that binds it can call its
         * methods directly.
         */
        public REService getService() {
            return REService.this;
        }
    }

    /**
     * Being private, this flag is written only in this class, and only onStartCommand sets it, to
     * true; REFirebaseMessagingService reads it to decide whether to forward pushes.
     */
    private static boolean started = false;

    public static boolean isStarted() {
        return started;
    }

    /**
     * Pushes are ignored when no user is signed in, meaning a current user id of -1, or when the
     * intent has no extras.
     */
    private void handleIntent(final Intent intent) {
        if (intent == null || (userSessionManager.getCurrentUserId() == -1)) {
            return;
        }

        final Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        final NotificationItem notificationItem = new NotificationItem(bundle);

        // Only the action used by REFirebaseMessagingService is handled; other intents are parsed
        // into a NotificationItem and then ignored.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            final String message = bundle.getString("oll_intent_message");
            final String extra = bundle.getString("oll_intent_extra_data");

            final String notificationType = notificationItem.getTypeName();
            final Long notificationId = notificationItem.getTargetId();

            // The activity gets the extras in every case; the third argument is true when it is
            // not resumed.
            final MainActivity activity = mainActivity;
            if (activity != null) {
                activity.dispatchExtras(0, bundle, !activity.isResumed());
            }

            // The field is read again here, so this check uses the activity linked at this moment.
            final MainActivity currentActivity = mainActivity;
            if ((currentActivity == null) || !currentActivity.isResumed()) {

                // A system notification needs both strings present, the push to be meant for this
                // user and a non-null target id.
                if ((message != null) && (extra != null)
                        && isPushForThisUser(bundle)) {

                    if (notificationId != null) {
                        NotificationHelper.showNotification(this, notificationType, notificationId,
                                WhiteLabelConfig.getAppLabel(this), message, extra);
                    }
                }
            }
        }
    }

    /**
     * Wraps the base context with the white-label enforced locale, so resources in this service
     * resolve in that locale.
     */
    @Override
    protected void attachBaseContext(final Context base) {
        super.attachBaseContext(UiUtils.setLocale(base, WhiteLabelConfig.getEnforcedLocale(base)));
    }

    // ---------------------------------------------------------------------------------------------

    private MainActivity mainActivity = null;
    /**
     * Package-visible so that the managers in this package can reach it through their service
     * field.
     */
    SessionController userSessionManager = null;
    private ResponseFilter responseFilter;
    AppSettings settingsManager = null;
    /**
     * Holds the directions controller, which getQueueManager and getLocationManager expose;
     * getAlarmManager returns the ReminderScheduler instead.
     */
    private DirectionsController alarmManager = null;
    private ScheduleManager notificationManager = null;
    private AcademicAccountManager academicAccountManager = null;
    private AnalyticsService localServiceManager = null;
    private FcmRegistrar sessionLabelProvider = null;
    /**
     * Assigned only after the init phase of onCreate, so manager constructors and init() calls
     * cannot use it.
     */
    StateManager dataManager = null;
    private NotificationController settingsService = null;
    SerialQueue queue;
    SLMAPIBridge slmApiBridge;

    // ---------------------------------------------------------------------------------------------
    // Various manager getters

    public AcademicAccountManager getAcademicAccountManager() {
        return academicAccountManager;
    }

    public AnalyticsService getLocalServiceManager() {
        return localServiceManager;
    }

    @Override
    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public long getCurrentUserId() {
        return userSessionManager.getCurrentUserId();
    }

    /**
     * Picks the first school group whose sandbox flag equals the settings' sandbox choice.
     * Example: groups {id 5, not sandbox} and {id 9, sandbox} with the sandbox setting on give 9.
     * It returns null without a client or without a match.
     */
    public Long getSchoolGroupId() {
        final Client client = getDataManager().getSchoolConfig().getClient();

        if (client == null) {
            return null;
        }

        final boolean hasSandbox = getSettingsManager().hasSandboxClient();
        for (final SchoolGroup schoolSB : client.school_groups) {
            if (schoolSB.is_sandbox == hasSandbox) {
                return schoolSB.id;
            }
        }
        return null;
    }

    public ResponseFilter getResponseFilter() {
        return responseFilter;
    }

    /**
     * Returns the FCM token held by the registrar.
     */
    public String getSessionLabel() {
        return sessionLabelProvider.getFcmToken();
    }

    public DirectionsController getQueueManager() {
        return alarmManager;
    }

    /**
     * The location tracker, held by the directions controller.
     */
    public RouteStore getLocationManager() {
        return alarmManager.getRouteStore();
    }

    public StateManager getDataManager() {
        return dataManager;
    }

    public NotificationController getSettingsService() {
        return settingsService;
    }

    /**
     * Returns the ReminderScheduler instance for this context, not the alarmManager field.
     */
    public ReminderScheduler getAlarmManager() {
        return ReminderScheduler.getInstance(this);
    }

    public ScheduleManager getNotificationManager() {
        return notificationManager;
    }

    // ---------------------------------------------------------------------------------------------

    @Override
    public IBinder onBind(final Intent arg0) {
        // Each bind returns a new LocalBinder, and every binder resolves to this same service.
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        settingsService = new NotificationController(this);
        sessionLabelProvider = new FcmRegistrar(this);

        // isIntegrationDevEnv reads settingsManager at call time, and that field is assigned
        // further down in this method.
        final SLMAPIBridgeProperties slmapiBridgeProperties = new SLMAPIBridgeProperties(
                WhiteLabelConfig.getApiKey(this), WhiteLabelConfig.getVersionNumber(this), WhiteLabelConfig.getApiUrl(this)) {

            @Override
            public boolean isIntegrationDevEnv() {
                return REService.this.settingsManager.isDevIntegrationEnabled();
            }
        };

        final SLMAPICallBack slmapiCallback = new SLMAPICallBack() {

            @Override
            public void connectionStateChanged(final byte state, final User user, final boolean init) {
                // The session's current user is updated only for state 2 with a non-null user.
                if ((state == 2) && (user != null)) {
                    userSessionManager.setCurrentUser(user);
                }

                // When init is set, the session gets a runnable that resets the session, accounts,
                // schedule and social state and cancels all notifications; otherwise it gets null.
                final Runnable initer = !init ? null : new Runnable() {

                    @Override
                    public void run() {
                        userSessionManager.reset();
                        academicAccountManager.reset();
                        notificationManager.reset();
                        dataManager.resetSocialState();
                        NotificationHelper.cancelAllNotifications(REService.this);
                    }
                };

                userSessionManager.setConnectionState(state, initer);
            }

            @Override
            public void networkErrorOccurred() {
                userSessionManager.flushListeners();
            }

            @Override
            public void userVerifyErrorOccurred() {
                userSessionManager.notifyListenersCleared();
            }

            @Override
            public void userRestrictedErrorOccurred() {
                userSessionManager.notifyListenersUpdated();
            }

            @Override
            public void connectionErrorOccurred(final int action, final Object details) {
                userSessionManager.notifyEvent(action, details);
            }

        };

        // slmApiBridge and responseFilter share this one filtering bridge instance.
        final FilteringSLMAPIBridge filteringBridge = new FilteringSLMAPIBridge(this, slmapiBridgeProperties, slmapiCallback);
        // Assigned before the managers are created, so a manager that reaches the bridge through
        // the service finds it already set.
        slmApiBridge = filteringBridge;
        responseFilter = new ResponseFilter(this, filteringBridge);

        // Created before the managers, so a manager can use it as soon as it is constructed.
        queue = new SerialQueue("REService - queue");

        // First all sub-manager are created
        userSessionManager = new SessionController(this);
        // Constructors only store the service; the separate init and start phases below let each
        // manager rely on the others existing.
        localServiceManager = new AnalyticsService(this);
        settingsManager = new AppSettings(this);
        alarmManager = new DirectionsController(this);
        academicAccountManager = new AcademicAccountManager(this);
        notificationManager = new ScheduleManager(this);

        // Second, initialization
        userSessionManager.init();
        // settingsManager.load() runs before the directions controller and schedule manager
        // initialize, so those two see loaded settings.
        localServiceManager.init();
        settingsService.init();
        sessionLabelProvider.init();
        settingsManager.load();
        ReminderScheduler.getInstance(this).setContext(this);
        alarmManager.init();
        notificationManager.init();

        // Created after the init phase and before the start phase, because
        // AcademicAccountManager.start reads the school config through this field.
        this.dataManager = new StateManager(this);

        // Third, starting procedure
        settingsService.start();
        // AcademicAccountManager starts last, after the data manager exists and the other managers
        // have started.
        sessionLabelProvider.start();
        localServiceManager.start();
        academicAccountManager.start();
    }

    @Override
    public void onDestroy() {
        // The schedule manager is stopped before the platform tears the service down.
        notificationManager.stop();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);

        // Set before handling, so the flag is true even if handling the intent throws.
        started = true;
        try {
            handleIntent(intent);
            // The result is START_NOT_STICKY whether handling succeeds or throws.
            return Service.START_NOT_STICKY;
        } catch (final Throwable t) {
            t.printStackTrace();
            return Service.START_NOT_STICKY;
        }
    }

    public SessionController getUserSessionManager() {
        return userSessionManager;
    }

    public AppSettings getSettingsManager() {
        return settingsManager;
    }

    public SLMAPIBridge getSlmApiBridge() {
        return slmApiBridge;
    }

    /**
     * A signed-in user accepts every push. With no current user, it accepts only announcement
     * types, and only when a current school id is known. If parsing throws, the push is accepted.
     */
    public boolean isPushForThisUser(final Bundle bundle) {
        try {
            final NotificationItem notif = new NotificationItem(bundle);

            if (userSessionManager.getCurrentUser() == null) {
                return ((userSessionManager.getCurrentSchoolId() != null) && NotificationItem.announcementTypes.contains(notif.type));
            } else {
                return true;
            }
        } catch (final Throwable t) {
            t.printStackTrace();
            return true;
        }
    }

    public void clearUserData() {
        // Resets the announcement read times to -1, clears the emergency announcement and the
        // reminders, and resets the notification controller, FCM registrar and settings; the
        // academic accounts are left as they are.
        this.dataManager.socialState.setEmergencyAnnouncementReadTime(-1L);
        this.dataManager.socialState.setRegularAnnouncementReadTime(-1L);
        this.dataManager.socialState.setEmergencyAnnouncement(null);
        ReminderScheduler.getInstance(this).clearAlarms();
        this.settingsService.reset();
        this.sessionLabelProvider.reset();
        this.settingsManager.reset();
    }

    public void setMainActivity(final MainActivity mainActivity) {

        // only one Activity should be linked to the service at any time
        final Activity previousActivity;
        // The swap happens under the service's monitor, so two concurrent calls each see a
        // distinct previous activity.
        synchronized (this) {
            previousActivity = this.mainActivity;
            this.mainActivity = mainActivity;
        }

        // a new activity replacing an old one: the old one is finished
        if ((mainActivity != null) && (previousActivity != null)) {
            // Passing null unlinks the current activity without finishing it.
            previousActivity.finish();
        }

        // When an activity is linked, this schedules a refresh check and records a launch.
        if (this.mainActivity != null) {
            this.notificationManager.getScheduleRunner().scheduleRefreshCheck();
            this.localServiceManager.recordLaunch();
        }
    }

}

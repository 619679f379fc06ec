/*
 * Records analytics page-view events in a local SQLite table and uploads them in batches from a
 * background serial queue. postEvent hands each PageView to service.queue, where saveEvent builds
 * an AppEvent JSON row and inserts it. init starts a separate queue that loads or creates the
 * remote device identifier, then loops forever in runCycle. Each cycle waits up to 30 seconds or
 * until a move-to-background event wakes the shared lock, waits for a network, and pushes changed
 * device fields with a blocking PUT. It then sends batches drawn from the 500 oldest rows until
 * none is sent, with a daily event quota in preferences limiting uploads only when Wi-Fi is not
 * connected.
 */
package com.jalladex.controller.service;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppEvent;
import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.AppEventPostRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.DeviceIdentifierPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.AppEventDatabaseHelper;
import app.analytics.PageView;
import app.analytics.Screen;
import app.json.CommonUtils;
import logging.Log2;
import logging.Log2.LogCategory;
import prefs.store.IntegerPreferenceAccessor;
import prefs.store.LongPreferenceAccessor;
import app.content.MainActivityController;
import app.threading.SerialQueue;
import app.action.ActionContext;
import app.format.UiUtils;
import app.resources2.WhiteLabelConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONException;

public class AnalyticsService extends BaseServiceManager {
    private AppEventDatabaseHelper eventDatabase;
    /**
     * Epoch millis at which the current 24-hour quota window ends; it defaults to 0, so the first
     * checkQuota call always opens a new window.
     */
    private LongPreferenceAccessor nextQuotaPeriod;
    /**
     * Count of events sent while Wi-Fi was not connected during the current window; checkQuota
     * compares it against EVENTS_QUOTA and resets it to 0 when a window ends.
     */
    private IntegerPreferenceAccessor currentQuota;

    /**
     * Monitor shared by runCycle, which waits on it for at most SEND_EVENT_FREQUENCY_MILLIS, and
     * notifyWaiters, which wakes it so pending events go out without waiting for the full
     * interval.
     */
    private final Object lock = new Object();

    /**
     * Used only to format quota timestamps in log messages inside checkQuota.
     */
    private static final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy/MM/dd-hh:mm:ss", Locale.getDefault());

    private static final String PREF_DATA_SECTION = "AnalyticsInfo";

    /**
     * Cached remote identifier, null until loadDeviceIdentifier or createDeviceIdentifier fills
     * it; sendBatch and updateDeviceIdentifier do nothing while it is null.
     */
    private DeviceIdentifier deviceIdentifier = null;

    private final String analyticsDirPath;

    /**
     * Value recordLaunch reports when no termination status has ever been stored.
     */
    private static final int DEFAULT_TERMINATION_STATUS = 2;
    /**
     * Maximum number of events sent per 24-hour window over a non-Wi-Fi connection; with the <=
     * test in checkQuota, sending can continue while the count is exactly 16000.
     */
    private static final int EVENTS_QUOTA = 16 * 1000;
    private static final int SEND_EVENT_FREQUENCY_MILLIS = 30 * 1000;
    private static final int WAIT_FOR_NETWORK_MILLIS = 10 * 1000;

    AnalyticsService(REService service) {
        super(service);

        // The database file itself lives under this directory and is opened in init, not here.
        analyticsDirPath = service.getFilesDir().getAbsolutePath() + File.separator + "analytics";
    }

    /**
     * Sends at most one batch and returns how many parsed events it sent and deleted; runCycle
     * calls it repeatedly until it returns 0, which happens on quota exhaustion, an empty table, a
     * missing identifier or a network failure.
     */
    private int sendPendingEvents() {
        if (!checkQuota()) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "!!! Exceeded quota !!!");
            return 0;
        }

        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Reading events from DB");

        // Rows come back oldest first by _id and at most 500 at a time, so a large backlog drains
        // over several calls.
        final SQLiteDatabase db = eventDatabase.getReadableDatabase();
        final Cursor cursor = db.query("app_event",
                new String[]{"_id", "app_event_json"},
                null, null, null, null, "_id", "500");

        final int count = cursor.getCount();
        if (count == 0) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "No events in the DB");
            cursor.close();
            return 0;
        }

        Log2.log(LogCategory.ANALYTICS_ADVANCED, count + " events read from DB, creating batch");

        final List<AppEvent> events = new ArrayList<>();
        final Set<Long> eventsId = new TreeSet<>();
        // Fills events and eventsId from the cursor; eventsId can be larger than events because
        // rows whose JSON fails to parse are listed for deletion without an event.
        final AppEventPostRequestParamSet.AppEventPostBatchedParams params = createBatchParams(cursor, count, events, eventsId);

        cursor.close();

        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Batch of " + eventsId.size() + " events created with batch params " + params);
        final int sentEvents = sendBatch(params, events, eventsId);

        // Wi-Fi is checked after sending, and only non-Wi-Fi sends are charged: with the quota at
        // 15800, sending 300 events over mobile data raises it to 16100, and the next checkQuota
        // returns false until the window resets.
        final boolean isWifiConnected = UiUtils.isWifiConnected(service);
        if (isWifiConnected) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "WIFI is connected, quota did not change: " + currentQuota.getValue() + "/" + EVENTS_QUOTA);
        } else {
            currentQuota.setIntegerValue(currentQuota.getValue() + sentEvents);
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "WIFI is not connected, new quota: " + currentQuota.getValue() + "/" + EVENTS_QUOTA);
        }

        return sentEvents;
    }

    /**
     * Brings the remote device identifier in line with the current user, persona, group, OS
     * version, notification permission, font scale and screen-reader state. Only fields that
     * differ are put into the PUT parameters, and the call blocks until the request completes. It
     * returns true when nothing differs or the update succeeded, and false when no identifier is
     * loaded or the PUT returned nothing; runCycle sends events only on true.
     */
    private boolean updateDeviceIdentifier() {
        final DeviceIdentifier currentDevice = getDeviceIdentifier();

        if (currentDevice == null) {
            return false;
        }

        final User currentUser = service.getUserSessionManager().getCurrentUser();
        final Long userId = (currentUser == null) ? null : currentUser.id;
        final Long personaId = service.settingsManager.getSchoolPersonaId();
        final Long groupId = service.getSchoolGroupId();
        final String os_ver = getOsVersion();
        final boolean push_enabled = NotificationManagerCompat.from(service).areNotificationsEnabled();
        AccessibilityHelper.updateEnabled(service);
        final double base_system_font_size = AccessibilityHelper.getFontScale(service);

        final boolean screen_reader_enabled = AccessibilityHelper.isEnabled();

        // All optional fields start unset; each comparison below sets only the ones that differ,
        // and the null test further down relies on that to skip the request.
        final DeviceIdentifierPutRequestParamSet paramSet = new DeviceIdentifierPutRequestParamSet(currentDevice.id);
        // Only one of user_id, school_persona_id and school_group_id is sent, chosen in that order
        // of precedence. For example, with a stored user_id 5 and persona 7, a current user 5 with
        // persona 9 sends user_id 5 again, because the persona change is carried by the user_id
        // update.
        if (userId != null) {
            if (currentDevice.user_id != userId) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': " + userId);
                paramSet.user_id.setValue(userId);
            } else if (personaId != null && currentDevice.school_persona_id != personaId) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + personaId + " by updating 'user_id': " + userId);
                paramSet.user_id.setValue(userId);
            }
        } else if (personaId != null) {
            if (currentDevice.school_persona_id != personaId) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': " + personaId);
                paramSet.school_persona_id.setValue(personaId);
            } else if (currentDevice.user_id > 0) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0"
                        + " by updating 'school_persona_id': " + personaId);
                paramSet.school_persona_id.setValue(personaId);
            }
        } else if (groupId != null) {
            if (currentDevice.school_group_id != groupId) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_group_id': " + groupId);
                paramSet.school_group_id.setValue(groupId);
            } else if (currentDevice.school_persona_id > 0) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'school_persona_id': 0"
                        + " by updating 'school_group_id': " + groupId);
                paramSet.school_group_id.setValue(groupId);
            } else if (currentDevice.user_id > 0) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'user_id': 0"
                        + " by updating 'school_group_id': " + groupId);
                paramSet.school_group_id.setValue(groupId);
            }
        }

        if (!CommonUtils.areEqual(currentDevice.os_ver, os_ver)) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'os_ver': " + os_ver);
            paramSet.os_ver.setValue(os_ver);
        }

        if (currentDevice.push_enabled != push_enabled) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'push_enabled': " + push_enabled);
            paramSet.push_enabled.setValue(push_enabled);
        }

        if (currentDevice.base_system_font_size != base_system_font_size) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'base_system_font_size': " + base_system_font_size);
            paramSet.base_system_font_size.setValue(base_system_font_size);
        }

        if (currentDevice.screen_reader_enabled != screen_reader_enabled) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier object needs to be updated with new value for 'screen_reader_enabled': " + screen_reader_enabled);
            paramSet.screen_reader_enabled.setValue(screen_reader_enabled);
        }

        // No field differs, so the stored identifier is already current and no network request is
        // made.
        if (paramSet.user_id.getValue() == null &&
                paramSet.school_persona_id.getValue() == null &&
                paramSet.school_group_id.getValue() == null &&
                paramSet.os_ver.getValue() == null &&
                paramSet.push_enabled.getValue() == null &&
                paramSet.base_system_font_size.getValue() == null &&
                paramSet.screen_reader_enabled.getValue() == null) {
            return true;
        }

        // One-element array so the anonymous callback can hand its result back;
        // waitForRequestCompletion blocks this analytics thread until the callback has run.
        final DeviceIdentifier[] newDeviceIdentifier = new DeviceIdentifier[1];
        final PutRequestCallBack cb = new PutRequestCallBack() {
            @Override
            protected void requestResult(Object result) {
                newDeviceIdentifier[0] = (DeviceIdentifier) result;
            }
        };

        service.slmApiBridge.putDeviceIdentifier(paramSet, cb);
        cb.waitForRequestCompletion();

        if (newDeviceIdentifier[0] == null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Failed to update device_identifier");
            return false;
        }

        // Replaces both the in-memory identifier and its JSON copy in preferences, so the next
        // comparison starts from the server's answer.
        setDeviceIdentifier(newDeviceIdentifier[0]);

        if (paramSet.user_id.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.user_id to " + newDeviceIdentifier[0].user_id);
        }
        if (paramSet.school_persona_id.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_persona_id to " + newDeviceIdentifier[0].school_persona_id);
        }
        if (paramSet.school_group_id.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.school_group_id to " + newDeviceIdentifier[0].school_group_id);
        }
        if (paramSet.os_ver.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.os_ver to " + newDeviceIdentifier[0].os_ver);
        }
        if (paramSet.push_enabled.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.push_enabled to " + newDeviceIdentifier[0].push_enabled);
        }
        if (paramSet.base_system_font_size.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.base_system_font_size to " + newDeviceIdentifier[0].base_system_font_size);
        }
        if (paramSet.screen_reader_enabled.getValue() != null) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Successfully updated device_identifier.screen_reader_enabled to " + newDeviceIdentifier[0].screen_reader_enabled);
        }

        return true;
    }

    /**
     * Walks the cursor from its first row, and the first event that parses fixes the batch
     * parameters. Each later event must match those parameters, and the loop stops at the first
     * that does not, so a batch is always a run of consecutive matching rows. For example, with
     * rows A (parses), B (bad JSON), C (matches A) and D (does not match), events holds A and C,
     * ids hold A, B and C, and D waits for the next batch. It returns null when no row parses.
     */
    private AppEventPostRequestParamSet.AppEventPostBatchedParams createBatchParams(Cursor cursor, int nbCursor, List<AppEvent> outEvents, Set<Long> outEventsId) {
        AppEventPostRequestParamSet.AppEventPostBatchedParams params = null;

        if (nbCursor > 0) {
            cursor.moveToFirst();
            do {
                final long id = cursor.getInt(0);
                final String eventJson = cursor.getString(1);

                final AppEvent event;
                try {
                    event = new AppEvent(eventJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // The id of a row that cannot be parsed is still recorded so that sendBatch
                    // deletes it with the batch instead of rereading it forever.
                    outEventsId.add(id);
                    continue;
                }

                if (params == null) {
                    params = new AppEventPostRequestParamSet.AppEventPostBatchedParams(event);
                } else if (!params.matches(event)) {
                    break;
                }

                outEventsId.add(id);
                outEvents.add(event);

            } while (cursor.moveToNext());
        }

        return params;
    }

    /**
     * Runs on service.queue via postEvent and appends one event row. The destination falls back to
     * the origin screen when none is given.
     */
    private void saveEvent(PageView pageView) {
        final long currentTimeSeconds = System.currentTimeMillis() / 1000;

        final ActionContext destination =
                (pageView.destination == null) ?
                        pageView.screen :
                        pageView.destination;

        final ContentValues values = new ContentValues();

        final Client client = service.dataManager.getSchoolConfig().getClient();
        final School school = service.dataManager.getSchoolConfig().getSchool();
        final User user = service.userSessionManager.getCurrentUser();

        // The client id falls back to WhiteLabelConfig when the school config has no client, while
        // the school id stays null; a signed-out user is recorded as 0 and a missing extra value
        // as 0.
        final Long client_id_annotation = (client == null) ?
                WhiteLabelConfig.getClientId(service) :
                Long.valueOf(client.id);
        final Long school_id_annotation = (school == null) ?
                null :
                Long.valueOf(school.id);
        final long user_id_annotation = (user == null) ? 0 : user.id;

        final int from_mobile_app_dashboard_enum = pageView.screen.getId();
        final int action_mobile_app_analytics_enum = pageView.origin.getId();
        final int to_mobile_app_dashboard_enum = destination.getId();
        final long extra_envelope_for_action = (pageView.extra == null) ? 0 : pageView.extra;

        final AppEvent appEvent =
                new AppEvent(client_id_annotation, school_id_annotation, user_id_annotation,
                        currentTimeSeconds, from_mobile_app_dashboard_enum,
                        action_mobile_app_analytics_enum, to_mobile_app_dashboard_enum,
                        extra_envelope_for_action);
        values.put("app_event_json", appEvent.toJSONString());

        final SQLiteDatabase db = eventDatabase.getWritableDatabase();
        db.insert("app_event", null, values);

        Log2.log(LogCategory.ANALYTICS, "From: " + pageView.screen + " To: " + destination + " Action: " + pageView.origin + " ExtraInt: " + pageView.extra);

        // Moving to background wakes runCycle so stored events are uploaded at once rather than
        // after the rest of the 30-second wait.
        if (AnalyticsAction.INACTIVE_TO_BACKGROUND.equals(pageView.origin)) {
            notifyWaiters();
        }
    }

    /**
     * Posts one batch and blocks for the response. It returns 0 without deleting anything when
     * there are no parameters, no device identifier or a network failure. Any HTTP status, whether
     * 201 or an error, deletes every id in eventsId and returns the number of parsed events.
     */
    private int sendBatch(AppEventPostRequestParamSet.AppEventPostBatchedParams params, List<AppEvent> events, Set<Long> eventsId) {
        if (params == null) {
            return 0;
        }

        final DeviceIdentifier deviceIdentifier = getDeviceIdentifier();
        if (deviceIdentifier == null) {
            return 0;
        }

        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Sending events batch");

        // -1 is the network-failure marker: it remains when the callback reports no HTTP status.
        final int[] httpStatusHolder = { -1 };
        final PostRequestCallBack cb = new PostRequestCallBack() {
            @Override
            public void requestResult(Object result, int httpStatus, String response) {
                httpStatusHolder[0] = httpStatus;
            }
        };

        service.getSlmApiBridge().postAppEventBatch(deviceIdentifier.id, params, events, cb);
        cb.waitForRequestCompletion();

        final int httpStatus = httpStatusHolder[0];
        if (httpStatus == -1) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Sending events failed due to network error");
            return 0;
        } else if (httpStatus == 201) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Sending events succeeded, deleting those " + eventsId.size() + " events from the local DB");
        } else {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Sending events failed with unhandled server error (code " + httpStatusHolder[0] + "). Those events are considered as sent because another attempt to send them would fail the same way.");
        }

        // Deletes parsed and unparseable rows alike, but the returned events.size() counts only
        // parsed events, so only those are charged to the quota.
        for (Long eventIdToDelete : eventsId) {
            eventDatabase.getWritableDatabase().delete("app_event", "_id" + " = " + eventIdToDelete, null);
        }

        return events.size();
    }

    /**
     * Keeps the in-memory field and the persisted JSON copy in step; this runs inside request
     * callbacks as well as on the analytics thread.
     */
    private void setDeviceIdentifier(DeviceIdentifier deviceIdentifier) {
        this.deviceIdentifier = deviceIdentifier;
        saveDeviceIdentifier(deviceIdentifier);
    }

    private void notifyWaiters() {
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /**
     * Blocks the calling thread with no upper limit, polling every 10 seconds until a network is
     * connected.
     */
    private void waitForNetwork() {
        while (!UiUtils.isNetworkConnected(service)) {
            CommonUtils.sleepQuietly(WAIT_FOR_NETWORK_MILLIS);
        }
    }

    /**
     * A null identifier is saved as an empty string in place of the JSON.
     */
    private void saveDeviceIdentifier(DeviceIdentifier identifier) {
        if (identifier == null) {
            UiUtils.setPrefString(service, PREF_DATA_SECTION, "remoteDeviceIdentifierJSON", "");
        } else {
            UiUtils.setPrefString(service, PREF_DATA_SECTION, "remoteDeviceIdentifierJSON", identifier.toJSONString());
        }
    }

    /**
     * Starts a new 24-hour window when the stored window end has passed, then allows sending
     * unconditionally on Wi-Fi. Otherwise it allows sending while the charged count is at most
     * EVENTS_QUOTA. On first run the stored end is 0, so the count resets to 0 and the end becomes
     * now + 86,400,000 ms.
     */
    private boolean checkQuota() {
        final long now = System.currentTimeMillis();
        final long nextPeriod = nextQuotaPeriod.getLongValue();
        final Date df = new Date(nextPeriod);

        if (now < nextPeriod) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Next quota period is in the future: " + dateFormat.format(df));
        } else {
            // The reset happens even on Wi-Fi, so the window keeps rolling regardless of
            // connection type.
            currentQuota.setIntegerValue(0);
            nextQuotaPeriod.setLongValue(now + 24 * 3600 * 1000);
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Next quota period start was in the past (" + dateFormat.format(df) + "). The current quota was reset to 0. Updated next quota period start to " + dateFormat.format(new Date(nextQuotaPeriod.getLongValue())));
        }

        if (UiUtils.isWifiConnected(service)) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "WIFI connected, ignoring quota: " + currentQuota.getValue() + "/" + EVENTS_QUOTA);
            return true;
        }

        final boolean isWithinQuota = currentQuota.getValue() <= EVENTS_QUOTA;

        if (isWithinQuota) {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Current events quota: " + currentQuota.getValue() + "/" + EVENTS_QUOTA);
        } else {
            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Events quota exceeded: " + currentQuota.getValue() + "/" + EVENTS_QUOTA + ", waiting for next quota period");
        }

        return isWithinQuota;
    }

    private String getOsVersion() {
        // The release string passes through getPrefix with a limit of 60, the same limit used for
        // the device model in createDeviceIdentifier.
        return CommonUtils.getPrefix(Build.VERSION.RELEASE, 60);
    }

    /**
     * Restores the identifier from preferences, preferring a legacy integer id when one is stored.
     * JSON parse failures are printed and treated as no identifier.
     */
    private void loadDeviceIdentifier() {
        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Reading remote device identifier from local file...");

        String json = null;

        final int deviceIdentifierId = UiUtils.getPrefInt(service, PREF_DATA_SECTION, "DeviceIdentifierId", 0);

        // A stored legacy id is turned into a minimal identifier JSON and then cleared
        if (deviceIdentifierId == 0) {
            json = UiUtils.getPrefString(service, PREF_DATA_SECTION, "remoteDeviceIdentifierJSON", null);
        } else {
            json = "{ \"device_model\": \"\", \"id\": " + deviceIdentifierId + ", \"os_ver\": \"0\", \"school_group_id\": 0, \"school_persona_id\": 0, \"user_id\": 0 }";
            UiUtils.setPrefInt(service, PREF_DATA_SECTION, "DeviceIdentifierId", 0);
        }

        DeviceIdentifier remoteDeviceIdentifier = null;

        if (!CommonUtils.isEmpty(json)) {
            try {
                remoteDeviceIdentifier = ResourceFactory.createResourceFromJSON(DeviceIdentifier.class, json);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        final String osVersion = getOsVersion();

        // With nothing usable stored, this blocks until the server has created an identifier, so
        // runCycle never starts without one.
        if (remoteDeviceIdentifier == null) {
            createDeviceIdentifier(osVersion);
        } else {
            deviceIdentifier = remoteDeviceIdentifier;
        }
    }

    /**
     * Sets the termination status to 0; recordLaunch reads the stored value and then overwrites it
     * with 1. Traced: the very first launch reports 2, a launch after this reset reports 0, and a
     * launch without it reports 1.
     */
    public void resetTerminationStatus() {
        UiUtils.setPrefInt(service, PREF_DATA_SECTION, "terminationStatus", 0);
    }

    /**
     * One iteration of the endless analytics loop. The timed wait returns after 30 seconds or
     * earlier when notifyWaiters runs, and then the cycle blocks until a network is available.
     */
    private void runCycle() {
        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Waiting " + SEND_EVENT_FREQUENCY_MILLIS + "ms or main activity background");

        synchronized (lock) {
            CommonUtils.waitOnTimed(lock, SEND_EVENT_FREQUENCY_MILLIS);
        }

        waitForNetwork();

        // Events are sent only after the identifier is known to be in sync; when that fails the
        // cycle ends and the next one retries after another wait.
        if (updateDeviceIdentifier()) {
            // Keep sending batches until none is sent.
            while (sendPendingEvents() > 0);
        }
    }

    /**
     * Loops until a device identifier exists. Each attempt waits for a network and posts the OS
     * version with a manufacturer-and-model string limited to 60. It blocks on the response and
     * sleeps 30 seconds after a failed attempt, so it returns only once the server has answered
     * with an identifier.
     */
    private void createDeviceIdentifier(String osVersion) {
        Log2.log(LogCategory.ANALYTICS_ADVANCED, "Local device identifier not found");

        final String deviceModel = CommonUtils.getPrefix(Build.MANUFACTURER + " " + Build.MODEL, 60);

        while (getDeviceIdentifier() == null) {
            waitForNetwork();

            Log2.log(LogCategory.ANALYTICS_ADVANCED, "Attempting to create a device identifier on the WS...");

            final PostRequestCallBack cb = new PostRequestCallBack() {
                @Override
                protected void requestResult(Object result) {
                    final DeviceIdentifier created = (DeviceIdentifier) result;
                    // A null result leaves the field null, which keeps the outer loop retrying.
                    if (created != null) {
                        setDeviceIdentifier(created);
                    }
                }
            };

            service.slmApiBridge.postDeviceIdentifier(osVersion, deviceModel, cb);
            cb.waitForRequestCompletion();

            final DeviceIdentifier deviceIdentifier = getDeviceIdentifier();
            if (deviceIdentifier == null) {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier could not be created");
                CommonUtils.sleepQuietly(30 * 1000);
            } else {
                Log2.log(LogCategory.ANALYTICS_ADVANCED, "Device identifier created successfully: " + deviceIdentifier.id);
            }
        }
    }

    /**
     * Callable from any thread; the database insert runs later on service.queue rather than on the
     * caller's thread.
     */
    public void postEvent(final PageView pageView) {
        service.queue.post(new Runnable() {
            @Override
            public void run() {
                saveEvent(pageView);
            }
        });
    }

    /**
     * Must run before postEvent or the analytics loop touch eventDatabase and the quota accessors,
     * because both are only created here.
     */
    @Override
    protected void init() {
        eventDatabase = new AppEventDatabaseHelper(service, analyticsDirPath + File.separator + "analytics_v2.db");
        nextQuotaPeriod = new LongPreferenceAccessor(service, PREF_DATA_SECTION, "nextQuotaPeriodStartEpochMillis", 0L);
        currentQuota = new IntegerPreferenceAccessor(service, PREF_DATA_SECTION, "currentQuota", 0);

        // A dedicated queue is used because its task blocks forever, in waits, sleeps and network
        // calls, and would otherwise hold up service.queue.
        final SerialQueue sq = new SerialQueue("REService - Analytics");
        sq.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AnalyticsService.this.loadDeviceIdentifier();

                    // The loop never ends normally; any Throwable prints its stack trace and stops
                    // uploads for the rest of the process, and nothing here restarts it.
                    while (true) {
                        AnalyticsService.this.runCycle();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    return;
                }
            }
        });
    }

    /**
     * Clears only the persisted copy; the in-memory identifier keeps its value for the running
     * process.
     */
    public void clearRemoteDeviceIdentifier() {
        saveDeviceIdentifier(null);
    }

    public DeviceIdentifier getDeviceIdentifier() {
        return deviceIdentifier;
    }

    /**
     * Records a launch as a BACKGROUND to ACTIVE_FROM_BACKGROUND event carrying the previous
     * termination status as its extra value. It targets the current screen's default analytics
     * context, or BACKGROUND when there is no main activity or screen.
     */
    void recordLaunch() {
        final int previousTerminationStatus = UiUtils.getPrefInt(service, PREF_DATA_SECTION, "terminationStatus", DEFAULT_TERMINATION_STATUS);
        UiUtils.setPrefInt(service, PREF_DATA_SECTION, "terminationStatus", 1);

        MainActivity activity = service.getMainActivity();
        final MainActivityController screen = ((activity != null) ? activity.getScreen() : null);
        ActionContext defaultContext = (screen == null) ? Screen.BACKGROUND : screen.getDefaultAnalyticsContext();

        postEvent(new PageView(Screen.BACKGROUND, AnalyticsAction.ACTIVE_FROM_BACKGROUND, defaultContext, (long) previousTerminationStatus));
    }
}

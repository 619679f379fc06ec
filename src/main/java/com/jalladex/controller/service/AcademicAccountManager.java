/*
 * Keeps a list of AcademicIntegration objects that mirrors the integrations in the school config,
 * and answers capability questions about them. refreshAccounts rebuilds that list from the config
 * and resets any integration whose id has disappeared. It runs on a private serial queue when
 * posts are cleared, and inline during start(). start() also registers a session listener that
 * re-syncs eligible accounts on refresh, then starts syncs for accounts already at status 4. Some
 * queries read the config directly, while others read each account's last sync data, so the two
 * kinds can differ until the next refresh.
 */
package com.jalladex.controller.service;

import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationExtraData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.events2.SocialEventAdapter;
import app.threading.SerialQueue;
import integration.AcademicIntegration;
import ui.listener.AbstractPageListener;

@SuppressWarnings("WeakerAccess")
public class AcademicAccountManager extends BaseServiceManager {

    /**
     * Runs the asynchronous refreshes and is handed to every AcademicIntegration created here, so
     * the work of this manager and of its accounts shares one serial queue.
     */
    private final SerialQueue queue = new SerialQueue("AcademicAccountManager");
    /**
     * Guarded by its own monitor in refresh, start, reset and the session refresh listener; the
     * lookup methods below iterate it without taking that lock.
     */
    private final List<AcademicIntegration> accounts = new ArrayList<>();

    AcademicAccountManager(final REService service) {
        super(service);
    }

    /**
     * Posts the rebuild to the serial queue, so the caller returns at once and rebuilds never
     * overlap with other work on that queue.
     */
    private void refreshAccountsAsync() {
        queue.post(new Runnable() {
            @Override
            public void run() {
                refreshAccounts();
            }
        });
    }

    /**
     * Rebuilds the list with a fresh object for each configured integration, then resets only the
     * old objects whose ids are no longer configured. Example: old ids {1, 2} and config ids {2,
     * 3} give a new list [2, 3] and reset only the old account 1. The old account 2 is dropped
     * without a reset.
     */
    private void refreshAccounts() {
        synchronized (accounts) {
            // Snapshot of the current accounts keyed by id, used after the rebuild to find which
            // ones vanished.
            final Map<Long, AcademicIntegration> curAccountClassById = new HashMap<>();
            for (final AcademicIntegration account : accounts) {
                curAccountClassById.put(account.getIntegrationId(), account);
            }

            // A null integration list leaves the accounts list empty, and every previous account
            // then gets reset below.
            final List<IntegrationData> subSchoolSyncDatas = service.dataManager.getSchoolConfig().getIntegrations();

            accounts.clear();
            if (subSchoolSyncDatas != null) {
                for (final IntegrationData cursor : subSchoolSyncDatas) {
                    final AcademicIntegration account = new AcademicIntegration(service, queue, cursor.id);
                    account.setSyncData(cursor);
                    accounts.add(account);
                    // Whatever stays in the map after this loop has no matching id in the new
                    // config.
                    curAccountClassById.remove(Long.valueOf(cursor.id));
                }
            }

            // Integrations that vanished are reset, which cleans up the state tied to them.
            for (final AcademicIntegration delAccount : curAccountClassById.values()) {
                delAccount.resetIntegration();
            }
        }
    }

    /**
     * Reads the school config directly, so it does not depend on the accounts list having been
     * refreshed; null or empty config gives false.
     */
    public boolean hasFinancialData() {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas == null) {
            return false;
        }

        for (final IntegrationData cursor : subSchoolSyncDatas) {
            if (cursor.has_financial_data) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when any integration carries an extra-data entry of type 3.
     */
    public boolean hasSupplementaryConfig() {
        return getExtraConfig(3) != null;
    }

    public boolean hasGradesData() {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas == null) {
            return false;
        }

        for (final IntegrationData cursor : subSchoolSyncDatas) {
            if (cursor.has_grades_data) {
                return true;
            }
        }

        return false;
    }

    public boolean hasRosterData() {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas == null) {
            return false;
        }

        for (final IntegrationData cursor : subSchoolSyncDatas) {
            if (cursor.has_roster_data) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when at least one account has course data or user-event data in its last sync data.
     */
    public boolean hasCourseOrUserEventAccount() {
        return hasCourseAccount() || hasUserEventAccount();
    }

    public boolean hasUserEventAccount() {
        return getUserEventAccount() != null;
    }

    /**
     * Needs service.dataManager to be set already, since it registers a listener on it and reads
     * the school config at once.
     */
    @Override
    void start() {
        // Clearing the posts triggers an asynchronous rebuild of the accounts from the current
        // config.
        service.dataManager.addListener(new SocialEventAdapter() {

            @Override
            public void onPostsCleared() {
                refreshAccountsAsync();
            }
        });

        // On a session refresh while the connection state is 2, each eligible account first gets
        // syncAsync(null, null) and then a sync started with its stored credentials.
        final AbstractPageListener l = new AbstractPageListener() {
            @Override
            public void onRefresh() {
                if (service.userSessionManager.getConnectionState() == 2) {

                    synchronized (accounts) {
                        for (final AcademicIntegration cursor : getAccounts()) {
                            final IntegrationData subSchoolSyncData = cursor.getSyncData();
                            // Accounts with no sync data, an auth_method other than 0, or none of
                            // user, course or user-event data are skipped.
                            if (subSchoolSyncData == null) {
                                continue;
                            }

                            if (subSchoolSyncData.auth_method != 0) {
                                continue;
                            }

                            if (!subSchoolSyncData.has_user_data && !subSchoolSyncData.has_course_data && !subSchoolSyncData.has_user_event_data) {
                                continue;
                            }

                            cursor.syncAsync(null, null);
                            cursor.startSync(cursor.getCredentials());
                        }
                    }
                }
            }
        };
        service.userSessionManager.addListener(l);

        // The rebuild and the initial sync pass run under the list lock, so the refresh listener
        // cannot iterate the list halfway through.
        synchronized (accounts) {
            refreshAccounts();
            final List<IntegrationData> subSchoolSyncDatas = service.dataManager.getSchoolConfig().getIntegrations();
            // Accounts added here get no sync data set on them.
            if ((subSchoolSyncDatas != null) && accounts.isEmpty()) {
                for (final IntegrationData cursor : subSchoolSyncDatas) {
                    final AcademicIntegration academicAccount = new AcademicIntegration(service, queue, cursor.id);
                    accounts.add(academicAccount);
                }
            }
            // Only accounts at status 4 whose sync data exists and whose auth_method is not 1
            // start syncing with their stored credentials.
            for (final AcademicIntegration account : accounts) {
                if (account.getStatus() == 4) {
                    final IntegrationData data = account.getSyncData();
                    if ((data != null) && (data.auth_method != 1)) {
                        account.startSync(account.getCredentials());
                    }
                }
            }
        }
    }

    /**
     * Resets every current account but keeps them in the list.
     */
    @Override
    protected void reset() {
        synchronized (accounts) {
            for (final AcademicIntegration account : accounts) {
                account.resetIntegration();
            }
        }
    }

    /**
     * Returns the backing list itself, not a copy, so callers see later rebuilds and share the
     * list with its locked users.
     */
    public List<AcademicIntegration> getAccounts() {
        return accounts;
    }

    /**
     * @return the first school account which allows app auth or <code>null</code>
     */
    public AcademicIntegration getAppAuthAccount() {
        for (final AcademicIntegration cursor : accounts) {
            final IntegrationData subSchoolSyncData = cursor.getSyncData();
            if ((subSchoolSyncData != null) && subSchoolSyncData.allow_app_auth) {
                return cursor;
            }
        }
        return null;
    }

    /**
     * @return the first school account that has course data or <code>null</code>
     */
    public AcademicIntegration getCourseAccount() {
        for (final AcademicIntegration cursor : accounts) {
            final IntegrationData subSchoolSyncData = cursor.getSyncData();
            if ((subSchoolSyncData != null) && subSchoolSyncData.has_course_data) {
                return cursor;
            }
        }
        return null;
    }

    /**
     * Searches integrations in config order and each one's extra_data in order, returning the
     * config_data of the first entry whose type matches, or null when none does or the config has
     * no integrations.
     */
    public IntegrationConfigData getExtraConfig(final int type) {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas != null) {
            for (final IntegrationData cursor : subSchoolSyncDatas) {
                for (final IntegrationExtraData integrationExtraData : cursor.extra_data) {
                    if (integrationExtraData.extra_data_type == type) {
                        return integrationExtraData.config_data;
                    }
                }
            }
        }
        return null;
    }

    public IntegrationData getRegistrationIntegration() {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas == null) {
            return null;
        }

        for (final IntegrationData sync : subSchoolSyncDatas) {
            if (sync.allow_registration) {
                return sync;
            }
        }
        return null;
    }

    /**
     * Returns the first account, in list order, whose last sync data reports user-event data.
     */
    public AcademicIntegration getUserEventAccount() {
        for (final AcademicIntegration cursor : accounts) {
            final IntegrationData cursorSC = cursor.getSyncData();
            if ((cursorSC != null) && cursorSC.has_user_event_data) {
                return cursor;
            }
        }
        return null;
    }

    /**
     * Unlike hasDiscussionData, this reads the accounts' sync data, so it reflects the last
     * refresh rather than the current config.
     */
    public boolean hasAnnouncementData() {
        for (final AcademicIntegration cursor : accounts) {
            final IntegrationData cursorSC = cursor.getSyncData();
            if ((cursorSC != null) && cursorSC.has_announcement_data) {
                return true;
            }
        }
        return false;
    }

    public boolean hasDiscussionData() {
        final List<IntegrationData> subSchoolSyncDatas = service.getDataManager().getSchoolConfig().getIntegrations();
        if (subSchoolSyncDatas == null) {
            return false;
        }

        for (final IntegrationData cursor : subSchoolSyncDatas) {
            if (cursor.has_discussion_data) {
                return true;
            }
        }
        return false;
    }

    public boolean hasCourseAccount() {
        return getCourseAccount() != null;
    }

    /**
     * Reads from the accounts' sync data; an account without sync data never counts.
     */
    public boolean hasQuizData() {
        for (final AcademicIntegration cursor : accounts) {
            final IntegrationData cursorSC = cursor.getSyncData();
            if ((cursorSC != null) && cursorSC.has_quiz_data) {
                return true;
            }
        }
        return false;
    }

    // The accessors above under the other names their callers use.

    public AcademicIntegration getAcademicIntegration() {
        // Returns the first account that allows app auth, not a course account.
        return getAppAuthAccount();
    }

    public IntegrationConfigData getIntegrationConfig(final int type) {
        return getExtraConfig(type);
    }

    public IntegrationData getIntegrationData() {
        return getRegistrationIntegration();
    }

    /**
     * The school's integrations, in config order, or null when there are none.
     */
    public List<IntegrationData> getIntegrations() {
        return service.getDataManager().getSchoolConfig().getIntegrations();
    }

    /**
     * Same test as hasSupplementaryConfig: an extra-data entry of type 3 exists.
     */
    public boolean isBookstoreEnabled() {
        return hasSupplementaryConfig();
    }
}

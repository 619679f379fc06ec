/*
 * A settings page for one academic integration: a sign-in header or the linked account, a sync-now
 * row, status rows for user data, user events and courses, and a row for the active term calendar.
 * Each refresh reads the user calendars on the calling thread, then applyCalendars on the UI
 * thread picks the type-10 calendars and sets visibility and click handling from the session's
 * integer status codes. There are two sync routes. The sync-now row goes through confirmAndSync
 * and runSync, which end in startSync with the credentials. The sign-in header goes through
 * confirmSync and performSync, which call syncAsync with a SyncErrorCallback that may end in
 * showSyncError. While the status is 3, applyCalendars schedules another refresh every three
 * seconds through RefreshHandler.
 */
package app.integration;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.calendar2.CalendarItemsPage;
import app.content.MainActivityController;
import app.drawable.TouchFeedbackDrawable;
import app.events2.SocialEventAdapter;
import app.format.ImageUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import integration.AcademicIntegration;
import integration.Credentials;

import integration2.IntegrationAddAccountPage;
import integration2.IntegrationAuthHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntegrationConfigPage extends SubPage {

    /**
     * Runs the delayed refresh posted from applyCalendars. The page is read back through target,
     * which can yield null, and a gone or killed page is skipped so no UI is touched after the
     * page closes.
     */
    private static class RefreshHandler extends MainActivity.WeakHandler {

        RefreshHandler(IntegrationConfigPage p) {
            super(p);
        }

        @Override
        public void handleMessage(Message msg) {

            final IntegrationConfigPage p = (IntegrationConfigPage) target.get();
            if (p == null || p.killed) {
                return;
            }

            p.refreshUI();

        }
    }

    //null when no integration calendar is currently active
    private UserCalendar activeCalendar = null;
    /**
     * Every type-10 calendar from the last applyCalendars, active or not; cleared and refilled on
     * each pass and handed to CalendarItemsPage from the terms row.
     */
    private final List calendars = new ArrayList();

    private final AcademicIntegration integrationSession;
    private final IntegrationData integrationData;
    /**
     * Created once in the constructor so every delayed refresh for this page goes through the same
     * handler.
     */
    private final MainActivity.WeakHandler refreshHandler;

    public IntegrationConfigPage(MainViewController mainView, AcademicIntegration session, IntegrationData integrationData) {
        super(mainView);
        this.integrationSession = session;
        this.integrationData = integrationData;
        this.refreshHandler = new RefreshHandler(this);
    }

    /**
     * Asks for credentials, then runs afterObtainCred whether or not any came back, so a caller
     * can redraw even after a cancel. Only non-null credentials go on to finishSync.
     */
    private static void performSync(final MainActivityController mainController, final BasePage page, final AcademicIntegration integrationSession, final IntegrationData integrationData, final Runnable afterObtainCred, final Runnable beforeSync) {
        IntegrationAuthHelper.obtainCredentials(mainController, integrationSession, integrationData, new NullableResultCallback<Credentials>() {
            @Override
            public void result(final Credentials credentials) {
                if (afterObtainCred != null) {
                    afterObtainCred.run();
                }

                if (credentials == null) {
                    return;
                }

                finishSync(mainController, page, integrationSession, credentials, beforeSync);
            }
        });
    }

    /**
     * beforeSync runs before syncAsync so, for example, the wait view is up before the sync
     * starts; a returned error reaches SyncErrorCallback.
     */
    private static void finishSync(MainActivityController mainController, BasePage page, AcademicIntegration integrationSession, Credentials credentials, Runnable beforeSync) {
        if (beforeSync != null) {
            beforeSync.run();
        }
        integrationSession.syncAsync(credentials, new SyncErrorCallback(page, mainController, integrationSession));
    }

    /**
     * Public entry used with any page, which may be null. With an empty prompt text the sync
     * starts at once; otherwise only the positive button starts it and cancel does nothing.
     * afterSync runs just before startSync and only when credentials were obtained, not after the
     * sync finishes.
     */
    public static void confirmAndSync(final MainActivityController mainController, final BasePage page, final AcademicIntegration integrationSession, final IntegrationData integrationData, final Runnable afterSync) {
        if (CommonUtils.isEmpty(integrationData.app_sync_prompt_text)) {
            runSync(mainController, page, integrationSession, integrationData, afterSync);
            return;
        }

        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(mainController.getActivity()).
                setMessage(integrationData.app_sync_prompt_text).
                setPositiveText(mainController.getActivity().getString(ResourceIds2.sync_prompt_positive)).
                setCancelText(mainController.getActivity().getString(ResourceIds2.sync_prompt_negative)).setPositiveRunnable(new Runnable() {
            @Override
            public void run() {
                runSync(mainController, page, integrationSession, integrationData, afterSync);
            }
        }));
    }

    private void startSync() {
        // No afterSync is needed here because applyCalendars picks up the new status on the next
        // refresh.
        confirmAndSync(controller, this, integrationSession, integrationData, null);
    }

    /**
     * Shows the wait view first. Both branches call page.refreshUI as soon as the credential step
     * answers, so the view is recomputed from the session status even when the user backs out.
     */
    private static void runSync(final MainActivityController mainController, final BasePage page, final AcademicIntegration integrationSession, final IntegrationData integrationData, final Runnable afterSync) {
        if (page != null) {
            page.setWaitViewVisible(true);
        }

        // Auth method 2 collects credentials on a separate add-account page instead of through
        // IntegrationAuthHelper; the return below keeps the second path from also running.
        if (integrationData.auth_method == 2) {
            mainController.getPageNavigator().openPage2(new IntegrationAddAccountPage(mainController.getPageNavigator(), integrationData) {
                @Override
                public void onCredentialsReady(Credentials credentials) {
                    if (page != null) {
                        page.refreshUI();
                    }
                    if (credentials == null) {
                        return;
                    }
                    if (afterSync != null) {
                        afterSync.run();
                    }
                    integrationSession.startSync(credentials);
                }
            });
            return;
        }

        IntegrationAuthHelper.obtainCredentials(mainController, integrationSession, integrationData, new NullableResultCallback<Credentials>() {
            @Override
            public void result(Credentials credentials) {
                if (page != null) {
                    page.refreshUI();
                }

                // On this path the sync also needs a signed-in user; with none, nothing after the
                // refresh runs.
                if (mainController.getAuthService().getCurrentUser() == null
                        || credentials == null) {
                    return;
                }

                if (afterSync != null) {
                    afterSync.run();
                }
                integrationSession.startSync(credentials);
            }
        });
    }

    /**
     * Each status category has a container layout and a row holder. A row is added to its layout
     * only when integrationData has that category, which is why updateRowStatus checks has_data
     * first.
     */
    private LinearLayout userDataLayout;
    private ListRowFactory.DetailRowHolder userDataRow;
    private LinearLayout userEventLayout;
    private ListRowFactory.DetailRowHolder userEventRow;
    private LinearLayout courseLayout;
    private ListRowFactory.DetailRowHolder courseRow;

    // Updates a status row; the sync row is clickable only when all rows return true
    private boolean updateRowStatus(LinearLayout rowLayout, ListRowFactory.DetailRowHolder rowHolder, int rowState, boolean isSuccessOfflineAccess, boolean has_data) {
        // A category the integration lacks has no row attached, so nothing is shown, and returning
        // true keeps it from blocking the sync row.
        if (!has_data) {
            return true;
        }
        // State codes: 0 hides the row, 1 shows pending, 2 shows waiting and blocks, 3 shows the
        // last sync time, 4 shows the offline-access time. For example, user, event and course
        // states 3, 2 and 0 give true, false and true, so the sync row is not clickable.
        if (rowState == 0) {
            rowLayout.setVisibility(View.GONE);
            return true;
        } else if (rowState == 1) {
            rowLayout.setVisibility(View.VISIBLE);
            rowHolder.footerLabel.setText(ResourceIds2.sync_item_pending);
            return true;
        } else if (rowState == 2) {
            rowHolder.footerLabel.setText(ResourceIds2.sync_item_waiting);
            rowLayout.setVisibility(View.VISIBLE);
            return false;
        } else if (rowState == 4) {
            rowHolder.footerLabel.setText(controller.getActivity().getString(ResourceIds2.sync_item_offline_access_time, integrationSession.getLastSyncTimeText()));
            rowLayout.setVisibility(View.VISIBLE);
            return true;
        } else if (rowState == 3) {
            rowHolder.footerLabel.setText(controller.getActivity().getString(ResourceIds2.sync_item_last_sync_time, integrationSession.getLastSyncTimeText()));
            rowLayout.setVisibility(View.VISIBLE);
            return true;
        }

        // Any other code shows the row only when isSuccessOfflineAccess is set, and that flag
        // alone decides whether it blocks the sync row.
        if (isSuccessOfflineAccess) {
            rowLayout.setVisibility(View.VISIBLE);
            return true;
        } else {
            rowLayout.setVisibility(View.GONE);
            return false;
        }
    }

    private LinearLayout syncLayout;
    private LinearLayout termsLayout;
    private ListRowFactory.DetailRowHolder syncRow;
    private ListRowFactory.DetailRowHolder termsRow;
    private IntegrationSignInHeader headerHolder;
    private ListRowFactory.DetailRowHolder accountRow;
    private ClickListener syncNowListener;

    /**
     * Builds all rows before the final refreshUI because applyCalendars reads every one of these
     * fields and the header.
     */
    @Override
    public void initComponents(View rootView) {
        // The header constructor calls getDescription, so this override only reads the outer
        // page's fields. Sign-in goes through confirmSync, the syncAsync route, unlike the
        // sync-now row.
        headerHolder = new IntegrationSignInHeader(controller.getActivity(), rootView, integrationSession.getSyncData()) {
            @Override
            protected String getDescription() {
                return controller.getActivity().getString(ResourceIds2.sign_in_action_format, integrationData.integration_short_name);
            }

            @Override
            protected void onSignInClicked(ActionCallback actionCallback) {
                confirmSync();
                actionCallback.execute();
            }
        };

        LinearLayout rowContainer = (LinearLayout) rootView.findViewById(ResourceIds.account_container);

        // The account row stays hidden until applyCalendars finds an account; its click opens the
        // details page only for some statuses.
        accountRow = UserRowFactory.inflateRowHolder(controller, null, rowContainer, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_account)).setDescription(controller.getActivity().getString(ResourceIds2.account_row_title)).setExtra(""));
        TouchFeedbackDrawable.createRaisedDefault(accountRow.rootView);
        rowContainer.addView(accountRow.rootView);
        rowContainer.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, rowContainer, false));

        accountRow.rootView.setOnClickListener(new ClickListener(AnalyticsAction.INTEGRATION_CONFIG_ACCOUNT) {
            @Override
            public void onClickImpl(View view, ActionCallback actionCallback) {
                openAccountPage();
                actionCallback.execute();
            }
        });

        syncLayout = (LinearLayout) rootView.findViewById(ResourceIds.sync_container);

        syncRow = UserRowFactory.inflateRowHolder(controller, null, syncLayout, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_sync)).setDescription(controller.getActivity().getString(ResourceIds2.sync_now_row_title)).setExtra(""));

        userDataLayout = (LinearLayout) rootView.findViewById(ResourceIds.user_data_container);

        userDataRow = UserRowFactory.inflateRowHolder(controller, null, syncLayout, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_sync)).setDescription(controller.getActivity().getString(ResourceIds2.user_data_row_title)).setExtra(""));

        userEventLayout = (LinearLayout) rootView.findViewById(ResourceIds.user_events_container);

        userEventRow = UserRowFactory.inflateRowHolder(controller, null, syncLayout, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_sync)).setDescription(controller.getActivity().getString(ResourceIds2.user_events_row_title)).setExtra(""));

        courseLayout = (LinearLayout) rootView.findViewById(ResourceIds.courses_container);

        courseRow = UserRowFactory.inflateRowHolder(controller, null, syncLayout, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_sync)).setDescription(controller.getActivity().getString(ResourceIds2.courses_row_title)).setExtra(""));

        syncLayout.addView(syncRow.rootView);
        syncLayout.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, syncLayout, false));

        // A row and its divider are attached only when the integration reports that kind of data;
        // the layouts themselves stay and are shown or hidden later.
        if (integrationData.has_user_data) {
            userDataLayout.addView(userDataRow.rootView);
            userDataLayout.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, userDataLayout, false));
        }
        if (integrationData.has_user_event_data) {
            userEventLayout.addView(userEventRow.rootView);
            userEventLayout.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, userEventLayout, false));
        }
        if (integrationData.has_course_data) {
            courseLayout.addView(courseRow.rootView);
            courseLayout.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, courseLayout, false));
        }

        // Kept in a field and not attached here: applyCalendars sets or clears it on the sync row
        // depending on the category states.
        syncNowListener = new ClickListener(AnalyticsAction.SYNC_NOW) {
            @Override
            public void onClickImpl(View view, ActionCallback actionCallback) {
                startSync();
                actionCallback.execute();
            }
        };

        termsLayout = (LinearLayout) rootView.findViewById(ResourceIds.terms_container);

        termsRow = UserRowFactory.inflateRowHolder(controller, null, termsLayout, new RowOptions().setSize(ListRowFactory.RowSize.BIG_ROW).setImageSize(32).setShowBackground(false)
                .setImage(new ImageUtils.ImageResource(DrawableIds.ic_terms)).setDescription(controller.getActivity().getString(ResourceIds2.terms_row_title)).setExtra(""));
        TouchFeedbackDrawable.createRaisedDefault(termsRow.rootView);
        termsLayout.addView(termsRow.rootView);
        termsLayout.addView(controller.getActivity().getLayoutInflater().inflate(LayoutIds.row_divider, termsLayout, false));

        termsRow.rootView.setOnClickListener(new ClickListener(AnalyticsAction.VIEW_ALL_TERMS) {
            @Override
            public void onClickImpl(View view, ActionCallback actionCallback) {
                // With no active calendar the click does nothing; applyCalendars also hides the
                // terms row in that case.
                if (activeCalendar == null) {
                    return;
                }
                openPage(new CalendarItemsPage(mainView, activeCalendar, calendars));
                actionCallback.executeWithExtra(activeCalendar == null ? null : activeCalendar.id);
            }
        });

        // Redraws when the model reports loaded resources, so calendars that arrive after the page
        // opens are shown.
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onResourcesLoaded() {
                refreshUI();
            }
        });

        // First draw; it needs every field above, including headerHolder.
        refreshUI();
    }

    private void openAccountPage() {
        // The account page opens only for status 2, 4 or 5 and only when both sync data and
        // account exist; otherwise the click is silently ignored.
        int status = integrationSession.getStatus();

        if (status != 2
                && status != 4
                && status != 5) {
            return;
        }
        IntegrationData syncData = integrationSession.getSyncData();
        AcademicAccount account = integrationSession.getAccount();
        if (syncData == null || account == null) {
            return;
        }
        openPage(new AcademicAccountDetailsPage(mainView, integrationSession, syncData, account));
    }

    /**
     * Single pass over the calendars. The inner do-while skips anything whose type is not 10, each
     * type-10 calendar is added to the list, and the first one active now becomes activeCalendar.
     * When the iterator runs out, every view is updated and the method returns; that is the only
     * exit from the nested loops.
     */
    private void applyCalendars(List calendars) {

        // Reset first so a calendar that is no longer active or listed does not survive from the
        // previous pass.
        this.activeCalendar = null;

        this.calendars.clear();

        // Whole seconds, the unit compared with active_from and active_until below.
        long currentTime = System.currentTimeMillis() / 1000;

        Iterator calendarIterator = calendars.iterator();

        while (true) {
            while (true) {
                UserCalendar tempCal;
                do {
                    if (!calendarIterator.hasNext()) {
                        int status = integrationSession.getStatus();
                        // Fed to updateRowStatus as the flag that decides rows with an
                        // unrecognised state code.
                        boolean isSuccess = integrationSession.isAuthMethodOne();
                        AcademicAccount account = integrationSession.getAccount();

                        // Exactly one of header and account row is shown: the header with no
                        // account, or the account row with its username.
                        if (account == null) {
                            headerHolder.rootView.setVisibility(View.VISIBLE);
                            accountRow.rootView.setVisibility(View.GONE);
                        } else {
                            headerHolder.rootView.setVisibility(View.GONE);
                            accountRow.rootView.setVisibility(View.VISIBLE);
                            accountRow.footerLabel.setText(account.username);
                        }

                        // Statuses 2, 5 and the default all show the sync layout and status 1
                        // hides it. Since the else below hides it again for every status other
                        // than 3 and 4, it ends up visible only for those two.
                        if (status == 1) {
                            syncLayout.setVisibility(View.GONE);
                        } else if (status == 2) {
                            syncLayout.setVisibility(View.VISIBLE);
                        } else if (status == 5) {
                            syncLayout.setVisibility(View.VISIBLE);
                        } else {
                            syncLayout.setVisibility(View.VISIBLE);
                        }

                        int syncStatusUser = integrationSession.getSyncStatusUser();
                        int syncStatusEvents = integrationSession.getSyncStatusEvents();
                        int syncStatusCourses = integrationSession.getSyncStatusCourses();

                        // Statuses 3 and 4 show the category rows. Every other status hides the
                        // sync and category layouts together.
                        if (status == 4
                                || status == 3) {

                            boolean refreshUserData = updateRowStatus(userDataLayout, userDataRow, syncStatusUser, isSuccess, integrationData.has_user_data);
                            boolean refreshUserEvent = updateRowStatus(userEventLayout, userEventRow, syncStatusEvents, isSuccess, integrationData.has_user_event_data);
                            boolean refreshCourse = updateRowStatus(courseLayout, courseRow, syncStatusCourses, isSuccess, integrationData.has_course_data);

                            // The sync row gets touch feedback and the listener only when no
                            // category is waiting. Otherwise its background and listener are
                            // removed, so it cannot be tapped.
                            if (refreshUserData && refreshUserEvent && refreshCourse) {
                                TouchFeedbackDrawable.createRaisedDefault(syncRow.rootView);
                                syncRow.rootView.setOnClickListener(syncNowListener);
                            } else {
                                UiUtils.setBackground(syncRow.rootView, null);
                                syncRow.rootView.setOnClickListener(null);
                            }

                            // A waiting category (state 2) starts a sync with null credentials.
                            // Otherwise, while the status is 3, another refresh is queued; this
                            // chain stops once the status leaves 3.
                            if (syncStatusUser == 2 || syncStatusEvents == 2 || syncStatusCourses == 2) {
                                integrationSession.startSync(null);
                            } else if (status == 3) {
                                // refresh again in 3 seconds
                                refreshHandler.sendDelayed(3000);
                            }
                        } else {
                            syncLayout.setVisibility(View.GONE);
                            userDataLayout.setVisibility(View.GONE);
                            userEventLayout.setVisibility(View.GONE);
                            courseLayout.setVisibility(View.GONE);
                        }

                        // The terms row shows the active calendar's name, or is hidden with an
                        // empty label when none is active.
                        termsRow.footerLabel.setText(activeCalendar == null ? "" : activeCalendar.name);
                        termsLayout.setVisibility(activeCalendar != null ? View.VISIBLE : View.GONE);

                        // && binds tighter than ||, so the wait view shows when the status is 3
                        // and at least one category the integration has is not waiting. For
                        // example, status 3 with user data at state 1 shows it; if every present
                        // category is at 2, it is hidden.
                        boolean mayShowWaitView = status == 3
                                && (integrationData.has_user_data
                                && syncStatusUser != 2
                                || integrationData.has_user_event_data
                                && syncStatusEvents != 2
                                || integrationData.has_course_data
                                && syncStatusCourses != 2);
                        setWaitViewVisible(mayShowWaitView);

                        return;
                    }

                    Object next = calendarIterator.next();
                    // The list is raw, so each element must be a UserCalendar or this cast throws.
                    tempCal = (UserCalendar) next;
                } while (tempCal.type != 10);

                // Added before the active test so the terms page gets all type-10 calendars,
                // inactive ones included.
                this.calendars.add(tempCal);

                // Only the first match wins. A bound of -1 means unbounded; otherwise active_from
                // must be strictly before now and now strictly before active_until. For example,
                // with now = 1000, a calendar from 1000 to 1500 is skipped, one from -1 to 1500 is
                // chosen, and one ending at 1000 is skipped.
                if (this.activeCalendar == null) {
                    if (tempCal.active_from != -1L && tempCal.active_from >= currentTime) {
                        continue;
                    }

                    if (tempCal.active_until != -1L && currentTime >= tempCal.active_until) {
                        continue;
                    }

                    this.activeCalendar = tempCal;
                }
            }
        }
    }

    @Override
    protected void refreshUIImpl(final Runnable onComplete) {
        // Read on the calling thread; only applying the result to views is posted to the UI
        // thread.
        List l = controller.getSyncService().getClockScheduler().getUserCalendars();
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyCalendars(l);
            }
        });
        // runOnUiThread runs at once when already on the UI thread, so applyCalendars has then
        // finished; from another thread onComplete may run before it.
        onComplete.run();
    }

    @Override
    protected String getTitleString() {
        return integrationData.integration_short_name;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.page_integration_config;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.INTEGRATION_CONFIG;
    }

    /**
     * Ignores a killed page or a null code, so the comparisons below unbox safely. Code 403 with
     * field "username" clears cookies unless settings keep them, then shows the username alert
     * named after the integration; with no sync data or no user, the cookies are still cleared but
     * no alert appears. Any other 403 shows the forbidden alert, 504 the timeout alert, and other
     * codes nothing.
     */
    static void showSyncError(MainActivityController mainController, BasePage page, AcademicIntegration integrationSession, Integer code, String field) {
        if (page.isKilled()
                || code == null) {
            return;
        }

        if (code == 403) {
            if (!"username".equals(field)) {
                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(mainController.getActivity()).setMessage(ResourceIds2.sync_error_forbidden));
                return;
            }

            if (!mainController.getSettingsService().shouldKeepCookies()) {
                UiUtils.clearCookies(mainController.getActivity());
            }
            IntegrationData integrationData = integrationSession.getSyncData();
            User user = mainController.getAuthService().getCurrentUser();

            if (integrationData == null || user == null) {
                return;
            }

            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(mainController.getActivity()).
                    setMessage(mainController.getActivity().getString(ResourceIds2.sync_error_username_format, integrationData.integration_short_name)).
                    setPositiveText(mainController.getActivity().getString(ResourceIds2.sync_error_username_positive)));
        } else if (code == 504) {
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(mainController.getActivity()).
                    setMessage(ResourceIds2.sync_error_timeout));
        }
    }

    /**
     * Same prompt rule as confirmAndSync, but the sync goes through syncAndRefresh, whose errors
     * come back through SyncErrorCallback.
     */
    private void confirmSync() {
        if (CommonUtils.isEmpty(integrationData.app_sync_prompt_text)) {
            syncAndRefresh();
            return;
        }

        UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).
                setMessage(integrationData.app_sync_prompt_text).
                setPositiveText(controller.getActivity().getString(ResourceIds2.sync_prompt_positive)).
                setCancelText(controller.getActivity().getString(ResourceIds2.sync_prompt_negative)).setPositiveRunnable(new Runnable() {
            @Override
            public void run() {
                syncAndRefresh();
            }
        }));
    }

    private void syncAndRefresh() {
        // refreshUI runs once credentials are answered, even null ones; the wait view is then
        // forced on just before syncAsync, over whatever that refresh decided.
        performSync(controller, this, integrationSession, integrationData, new Runnable() {
            @Override
            public void run() {
                refreshUI();
            }
        }, new Runnable() {
            @Override
            public void run() {
                setWaitViewVisible(true);
            }
        });
    }

}

/*
 * Shows the user's courses grouped by term calendar, limited by a TermFilter fixed at
 * construction, with a card menu above and a refresh button driven by background sync.
 * initComponents builds the list view, the empty-state footer and the adapter. viewAdded registers
 * schedule listeners, calls refreshUI and, when a course account exists, requests a sync.
 * refreshUIImpl loads the ScheduleIndex asynchronously and posts populateList to the UI thread;
 * populateList rebuilds the adapter through CourseSections and refills selectedIds, which the
 * card-menu pages receive. A manual refresh sets refreshPending and arms RefreshTimeoutHandler;
 * that handler's flag, the sync listener and setRefreshAnimating together decide when the spinner
 * stops.
 */
package ui.courses;

import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListEmptySection;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import announcements.CoursesAnnouncementsPage;
import app.analytics.AnalyticsAction;
import app.campus.links.FollettBookstorePage;
import app.events2.SocialEventAdapter;
import app.events3.NoOpEventListener;
import app.format.UiUtils;
import app.grades.MultiGradeListPage;
import app.integration.IntegrationConfigPage;
import app.json.ResultCallback;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.resources2.ResourceIds;
import app.schedule4.ScheduleIndex;
import integration.AcademicIntegration;
import schedule.CoursesAssignmentsPage;
import schedule.CoursesQuizzesPage;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

abstract class AbstractCourseListPage extends SubPage {

    /**
     * Chooses current or previous terms. It also gates the bookstore card and the previous-terms
     * row, which appear only for CURRENT_ONLY.
     */
    private final CourseSections.TermFilter filter;

    /**
     * Created in initComponents, so populateList and addCardMenuOptions must not run before it.
     */
    private UIBlockArrayAdapter adapter;
    private UIBEmptyStateListFooter emptyFooter;

    /**
     * Course ids currently listed, cleared and refilled by each populateList. This same Set
     * instance is handed to the announcements, assignments, quizzes and exams pages when their
     * card is clicked.
     */
    private final Set selectedIds = new TreeSet();

    /**
     * True from a confirmed manual refresh until a timed-out sync ends. While it is set,
     * setRefreshAnimating ignores ordinary updates, so the spinner keeps turning.
     */
    private boolean refreshPending;
    /**
     * Set by RefreshTimeoutHandler. A later non-animating update then clears both flags and stops
     * the spinner.
     */
    private boolean refreshTimedOut;
    /**
     * Reads the page back through target.get() and does nothing once the page is gone or killed.
     */
    private final RefreshTimeoutHandler timeoutHandler;

    AbstractCourseListPage(final MainViewController mainView, final CourseSections.TermFilter filter) {
        super(mainView);
        this.filter = filter;
        this.timeoutHandler = new RefreshTimeoutHandler(this);
    }

    /**
     * Adds one grid menu as the first adapter row, with a card for each feature the session
     * reports. The order of the checks fixes the card order. Each click opens its page and then
     * runs callback.execute(). If no feature is available, the menu is still added with an empty
     * item list.
     */
    private void addCardMenuOptions() {
        List<AbstractUIBGridMenuOption.Params> items = new ArrayList<>();

        if (controller.getSessionController().hasAnnouncementData()) {
            items.add(new UIBCardMenuOption.Params(controller.getActivity()).
                    setDrawableResId(DrawableIds.ic_card_announcements).
                    setTextResId(ResourceIds2.announcements).
                    setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ANNOUNCEMENTS) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback callback) {
                            openPage(new CoursesAnnouncementsPage(mainView, selectedIds));
                            callback.execute();
                        }
                    }));
        }

        if (controller.getSessionController().hasUserEventAccount()) {
            items.add(new UIBCardMenuOption.Params(controller.getActivity()).
                    setDrawableResId(DrawableIds.ic_card_assignments).
                    setTextResId(ResourceIds2.assignments).
                    setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback callback) {
                            openPage(new CoursesAssignmentsPage(mainView, selectedIds));
                            callback.execute();
                        }
                    }));
        }

        if (controller.getSessionController().hasQuizData()) {
            items.add(new UIBCardMenuOption.Params(controller.getActivity()).
                    setDrawableResId(DrawableIds.ic_card_quizzes).
                    setTextResId(ResourceIds2.quizzes).
                    setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_QUIZZES) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback callback) {
                            openPage(new CoursesQuizzesPage(mainView, selectedIds));
                            callback.execute();
                        }
                    }));
        }

        if (controller.getSessionController().hasGradesData()) {
            items.add(new UIBCardMenuOption.Params(controller.getActivity()).
                    setDrawableResId(DrawableIds.ic_card_exams).
                    setTextResId(ResourceIds2.exams).
                    setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_EXAMS) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback callback) {
                            openPage(new MultiGradeListPage(mainView, selectedIds));
                            callback.execute();
                        }
                    }));
        }

        // The bookstore card is offered only on the current-terms list, and only when the session
        // enables it.
        if (filter == CourseSections.TermFilter.CURRENT_ONLY && controller.getSessionController().isBookstoreEnabled()) {
            items.add(new UIBCardMenuOption.Params(controller.getActivity()).
                    setDrawableResId(DrawableIds.ic_card_bookstore).
                    setTextResId(ResourceIds2.bookstore).
                    setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_BOOKSTORE) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback callback) {
                            FollettBookstorePage.showCalendarPicker(mainView, null);
                            callback.execute();
                        }
                    }));
        }

        UIBGridMenu.AbstractGridMenuParams<UIBGridMenu> menu =
                new UIBGridMenu.CardMenuParams(controller.getActivity());
        menu.setMenuContent(items);
        adapter.add(menu);
    }

    /**
     * Prefers the course account and falls back to the user event account. When the session has
     * neither, the result is null and actionRefreshButton does nothing.
     */
    private AcademicIntegration getSelectedCalendar() {
        AcademicIntegration calendar = controller.getSessionController().getCourseAccount();
        if (calendar != null) {
            return calendar;
        }
        return controller.getSessionController().getUserEventAccount();
    }

    /**
     * Counts distinct calendar_id values across every time in the index, with the TreeSet dropping
     * repeats; three times spread over two calendars give 2. Because it is a TreeSet, the ids must
     * be non-null and mutually comparable.
     */
    private static int countCalendars(final ScheduleIndex index) {
        final Set calendarIds = new TreeSet();
        for (final SchoolCourseTime time : (Collection<SchoolCourseTime>) index.getAllTimes()) {
            calendarIds.add(time.calendar_id);
        }
        return calendarIds.size();
    }

    /**
     * Rebuilds the list from scratch, and clearing first keeps repeated refreshes from stacking
     * rows or stale ids. With zero calendars only the empty footer shows. Otherwise the card menu
     * comes first, then CourseSections' term sections, then possibly the previous-terms link.
     */
    private void populateList(final ScheduleIndex index) {
        adapter.clear();
        selectedIds.clear();

        final int totalCalendars = countCalendars(index);
        emptyFooter.setVisible(totalCalendars == 0);

        if (totalCalendars > 0) {
            addCardMenuOptions();

            final SimplePair pair = CourseSections.buildSections(mainView, adapter, index, filter);
            final Set containingCalendars = (Set) pair.getFirst();
            final Set courseIds = (Set) pair.getSecond();
            selectedIds.addAll(courseIds);

            // Fires when some calendar in the index got no listed course, e.g. 3 calendars in the
            // index but only 2 in containingCalendars. In that case a spacer and a previous-terms
            // row are appended, but only on the current-terms page.
            if (containingCalendars.size() != totalCalendars && filter == CourseSections.TermFilter.CURRENT_ONLY) {
                adapter.add(new UIBListEmptySection.Params(controller.getActivity()));
                adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity()).
                        setIconImageResId(DrawableIds.ic_previous_terms).
                        setIconColor(UiUtils.getColor(controller.getActivity(), ColorIds.previous_terms_icon)).
                        setTitle(Integer.valueOf(ResourceIds2.previous_terms)).
                        setOnClickListener(new ClickListener(AnalyticsAction.VIEW_PREVIOUS_TERMS) {
                            @Override
                            public void onClickImpl(final View v, final ActionCallback callback) {
                                openPage(new PreviousTermsPage(mainView));
                                callback.execute();
                            }
                        }));
            }
        }
        // A single notification follows all the adds. It also runs when nothing was added, so the
        // cleared rows disappear.
        adapter.notifyDataSetChanged();
    }

    /**
     * With no manual refresh pending, the spinner follows isAnimating. With one pending, the
     * spinner stays on until the timeout has fired and a non-animating update arrives; only then
     * are both flags reset. Example: pending, not timed out, isAnimating false gives no change;
     * after the timeout the same call stops the spinner.
     */
    private void setRefreshAnimating(final boolean isAnimating) {
        if (!refreshPending) {
            setRefreshButtonAnimating(isAnimating);
        }

        if (refreshTimedOut && !isAnimating) {
            refreshPending = false;
            refreshTimedOut = false;
            setRefreshButtonAnimating(false);
        }
    }

    /**
     * Posts setRefreshAnimating to the activity's UI thread, so the button change runs there
     * whatever thread the schedule listener calls from.
     */
    private void setRefreshAnimatingOnUiThread(final boolean isAnimating) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setRefreshAnimating(isAnimating);
            }
        });
    }

    @Override
    protected void actionAddButton(final ActionCallback callback) {
        // The add button is hidden by initComponents when a course account exists, because courses
        // then come from sync.
        openPage(new AddCoursePage(mainView));
        callback.execute();
    }

    /**
     * Returns early, without running callback, when there is no account or it has no sync data.
     * Otherwise callback runs right after confirmAndSync is called. The Runnable passed to
     * confirmAndSync marks the refresh pending, starts the spinner and arms the timeout.
     */
    @Override
    protected void actionRefreshButton(final ActionCallback callback) {
        final AcademicIntegration calendar = getSelectedCalendar();
        if (calendar == null) {
            return;
        }

        final IntegrationData data = calendar.getSyncData();
        if (data == null) {
            return;
        }

        IntegrationConfigPage.confirmAndSync(controller, this, calendar, data, new Runnable() {
            @Override
            public void run() {
                refreshPending = true;
                // Clears any earlier timeout so this refresh waits the full delay again.
                refreshTimedOut = false;

                setRefreshButtonAnimating(true);
                // If the spinner is still pending after the 10000 delay, RefreshTimeoutHandler
                // flags the timeout and requests another sync.
                timeoutHandler.sendDelayed(10000L);
            }
        });

        callback.execute();
    }

    @Override
    protected final int getLayoutID() {
        return LayoutIds.course_list;
    }

    @Override
    protected void initComponents(final View content) {
        final ListView courseList = (ListView) content.findViewById(ResourceIds.course_list);
        courseList.setDivider(null);
        courseList.setDividerHeight(0);
        // After resources load, this listener reports the course account's sync status, but only
        // while a manual refresh is pending. Status 1 shows the integration_refresh_pending toast
        // and 4 the integration_refresh_failed toast; any other value stays silent.
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onResourcesLoaded() {
                if (refreshPending) {
                    final AcademicIntegration calendar = controller.getSessionController().getCourseAccount();
                    if (calendar != null) {
                        final int status = calendar.getSyncStatusCourses();
                        if (status == 1) {
                            UiUtils.toastOnUiThread(
                                    controller.getActivity(), ResourceIds2.integration_refresh_pending);
                        } else if (status == 4) {
                            UiUtils.toastOnUiThread(
                                    controller.getActivity(), ResourceIds2.integration_refresh_failed);
                        }
                    }
                }
            }

        });

        // Hidden until viewAdded finds a course account.
        setRefreshButtonVisible(false);

        // With a course account, manual adding is hidden and the empty hint uses sync_empty
        // instead of empty_course_list.
        final boolean syncEnabled = controller.getSessionController().hasCourseAccount();
        if (syncEnabled) {
            setAddButtonVisible(false);
        }

        emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(),
                new UIBEmptyStateListFooter.Params(controller.getActivity()).
                        setParentListView(courseList).
                        setHintBodyText(Integer.valueOf(syncEnabled ? ResourceIds2.sync_empty : ResourceIds2.empty_course_list)).
                        setIconImageResId(Integer.valueOf(DrawableIds.ic_empty_courses)));
        // The footer is attached once and only toggled afterwards; populateList shows it when the
        // index has no calendars.
        courseList.addFooterView(emptyFooter.getInflatedView());
        emptyFooter.setVisible(false);

        // Registers the four row param types this list may hold. Only UIBLeftIconRowItem rows
        // (courses and the previous-terms link) are selectable; the card menu, titles and spacers
        // are not.
        adapter = new UIBlockArrayAdapter(controller.getActivity(),
                UIBGridMenu.CardMenuParams.class,
                UIBListSectionTitle.Params.class,
                UIBListEmptySection.Params.class,
                UIBLeftIconRowItem.Params.class) {
            @Override
            protected boolean isSelectable(int position) {
                return getItem(position) instanceof UIBLeftIconRowItem.Params;
            }
        };
        courseList.setAdapter(adapter);
    }

    @Override
    protected void refreshUIImpl(final Runnable onDone) {
        // populateList is posted to the UI thread, while onDone and hiding the wait view run
        // directly in the callback. They may therefore run before the list has been rebuilt.
        controller.getSyncService().getClockScheduler().loadIndex(new ResultCallback() {
            public void handleIndex(final ScheduleIndex index) {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateList(index);
                    }
                });
                onDone.run();
                setWaitViewVisible(false);
            }

            @Override
            public void result(Object o) {
                handleIndex((ScheduleIndex) o);
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // Read once per viewAdded, so the onClose listener keeps this value until the page is
        // shown again.
        final boolean syncEnabled = controller.getSessionController().hasCourseAccount();
        addScheduleListener(new NoOpEventListener() {
            @Override
            public void onClose() {
                // With a course account, the spinner follows isSyncing. The list reloads only
                // after syncing has stopped.
                if (syncEnabled) {
                    final boolean syncing = controller.getSyncService().getBackgroundScheduler().isSyncing();
                    setRefreshAnimatingOnUiThread(syncing);

                    if (!syncing) {
                        refreshUI();
                    }
                }
            }

            @Override
            public void onRefresh() {
                // An explicit schedule refresh reloads the list whether or not sync is running.
                refreshUI();
            }
        });
        refreshUI();

        // Starts the spinner and a background sync right away. The next onClose then stops the
        // spinner and reloads the list.
        if (syncEnabled) {
            setRefreshButtonVisible(true);
            setRefreshButtonAnimating(true);
            controller.getSyncService().getBackgroundScheduler().requestSync();
        }
    }

    // Marks a pending manual refresh as timed out and asks for another sync.
    private static class RefreshTimeoutHandler extends MainActivity.WeakHandler {

        RefreshTimeoutHandler(final AbstractCourseListPage page) {
            super(page);
        }

        /**
         * Runs after the delay set in actionRefreshButton. It only sets the flag and requests a
         * sync; the spinner stops once a later setRefreshAnimating(false) sees that flag.
         */
        @Override
        public void handleMessage(final Message msg) {
            final AbstractCourseListPage page = (AbstractCourseListPage) target.get();
            if (page == null || page.killed) {
                return;
            }

            page.refreshTimedOut = true;
            page.controller.getSyncService().getBackgroundScheduler().requestSync();
        }
    }
}

/*
 * Shows one calendar's detail screen: a header with the calendar's name, link previews and
 * description, then upcoming events, articles, due dates and, when a social group is linked,
 * member and activity rows, plus join and add-to-timetable panels. initComponents must run first,
 * because it creates blocksContainer, groupManager and both panels. refreshUIImpl clears the
 * cached lists, seeds socialGroup from app state and runs loadData on a background thread.
 * loadData blocks on four requests, then on the UI thread applyLoadResults fills the fields and
 * updateVisibility rebuilds every block. Any missing result closes the page, and the schedule,
 * model and session listeners call refreshUI again.
 */
package app.calendar2;

import android.content.Context;
import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ArticleResource;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.page.attendance.AttendanceSummaryPage;
import com.jalladex.view.uicomponents.CappedListView;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDates;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItem;
import com.jalladex.view.uicomponents.uiblock.UIBFeaturedItems;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBMyActivity;
import com.jalladex.view.uicomponents.uiblock.UIBPerson;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.json.CommonUtils;
import app.analytics.AnalyticsAction;
import app.accessibility.AccessibilityHelper;
import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.events3.NoOpEventListener;
import app.events2.SocialEventAdapter;
import app.event.detail.UserEventDetailPage;
import app.planner.model.CalendarUpdateParams;
import app.store.list.SocialGroupMembersPage;
import app.community.SocialGroupSettingsPage;
import app.selection.GroupIdProvider;
import app.json.NullableResultCallback;
import app.analytics.Screen;
import article.view.ArticleCategoryPage;
import article.view.ArticleDetailPage;
import feed.GroupFeedView;
import ui.listener.AbstractPageListener;
import app.analytics.AnalyticsActionParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CalendarDetailsPage extends SubPage implements GroupIdProvider {

    /**
     * Key for every server request and for the pending-save check in refreshUIImpl.
     */
    private final long                  calendarId;
    /**
     * Only returned by getGroupId; the page's own layout decisions use the group id held by
     * groupManager, which comes from the loaded social group.
     */
    private final Long                  groupId;

    /**
     * Both constructors set this to null, so a calendar request that returns no resource closes
     * the page instead of falling back to it.
     */
    private final UserCalendar          initialCalendar;
    /**
     * Null until the first successful load; updateVisibility, addCalendarHeader and
     * actionSettingsButton all return early while it is null.
     */
    private       UserCalendar          calendar;

    private       GroupFeedView         groupManager;
    private       SocialGroup           socialGroup;

    private       View                  joinGroupPanel;
    private       View                  addToTimetablePanel;

    /**
     * applyLoadResults appends to these three lists and refreshUIImpl clears them before each
     * load. The same list instances are handed to CalendarEventsPage and DueDatesPage.
     */
    private final List<UserEvent>       events = new ArrayList<>();
    private final List<UserEvent>       todos  = new ArrayList<>();
    private final List<ArticleResource> articles = new ArrayList<>();

    private UIBlocksContainer blocksContainer;

    public CalendarDetailsPage(final MainViewController mainView, final long calendarId, final Long groupId) {
        super(mainView);
        this.calendarId     = calendarId;
        this.initialCalendar= null;
        this.calendar       = null;
        this.groupId        = groupId;
    }

    public CalendarDetailsPage(final MainViewController mainView, final long calendarId) {
        this(mainView, calendarId, null);
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.d3;
    }

    @Override
    public void initComponents(final View view) {
        setSettingsButtonVisible(false);
        setSearchButtonVisible(false);

        final PullToRefreshListViewContainer  pullToRefreshListViewContainer = (PullToRefreshListViewContainer) view.findViewById(ResourceIds.feedListContainer);

        // The header is inflated without a parent and added as a list header, so the UI blocks
        // scroll together with the feed list.
        final View header = UiUtils.getLayoutInflater2(controller.U()).inflate(LayoutIds.e3, null);

        AccessibilityHelper.setImportance(header, AccessibilityHelper.Importance.NO);

        blocksContainer = (UIBlocksContainer) header.findViewById(ResourceIds.ud);
        pullToRefreshListViewContainer.getListView().addHeaderView(header);

        joinGroupPanel      = view.findViewById(ResourceIds.yd);
        addToTimetablePanel = view.findViewById(ResourceIds.wd);
        view.findViewById(ResourceIds.xd).setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
            @Override public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                addCalendarToTimetable();
                onActionExecuted.execute();
            }
        });
        view.findViewById(ResourceIds.vd).setOnClickListener(new ClickListener(AnalyticsAction.JOIN_GROUP) {
            @Override public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                // Joining uses the group id that groupManager got from the loaded social group,
                // not the constructor's groupId; with no group the click ends without reporting
                // the action.
                final Long groupId = groupManager.getGroupId();
                if (groupId == null) return;
                setWaitViewVisible(true);
                controller.getServerRequests().setGroupMembership(groupId, true, new NullableResultCallback<Boolean>() {
                    @Override
                    public void result(final Boolean joined) {
                        CalendarDetailsPage.this.refreshUI();
                    }
                });
                onActionExecuted.execute();
            }
        });

        groupManager = new GroupFeedView(controller, mainView, this, view);
        // While the feed search is open the calendar blocks are hidden so that only search results
        // show in the list.
        groupManager.setSearchOpenedCallback(new Runnable() {
            @Override public void run() {
                blocksContainer.setVisibility(View.GONE);
            }
        });
        groupManager.setSearchClosedCallback(new Runnable() {
            @Override
            public void run() {
                blocksContainer.setVisibility(View.VISIBLE);
            }
        });
        addScheduleListener(new NoOpEventListener() {
            // Seeded when the listener is created, so onRefresh can compare against the last seen
            // state; for example a change from false to true triggers one refreshUI, and later
            // refreshes with the state still true do nothing.
            private boolean subscribed = isSubscribed();
            private boolean isSubscribed() {
                final UserCalendar calendar = controller.getSyncService().getClockScheduler().findUserCalendar(calendarId);
                return calendar != null && calendar.is_subscribed;
            }

            @Override
            public void onRefresh() {
                final boolean currentState = isSubscribed();
                if (subscribed == currentState) return;
                subscribed  = currentState;
                refreshUI();
            }
        });
        addModelListener(new SocialEventAdapter() {
            @Override
            public void onPause() {
                refreshUI();
            }
        });
        addSessionManagerListener(new AbstractPageListener() {
            @Override
            public void onRefresh() {
                // Reloads only when the connection state equals 2; other session refreshes are
                // ignored.
                if (controller.getAuthService().getConnectionState() == 2) {
                    refreshUI();
                }
            }
        });

        // With calendar still null and no membership, this hides the settings button until the
        // first load finishes.
        updateSettingsButtonState(false);
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // First load of the page happens here, once the view is attached.
        refreshUI();
    }

    /**
     * Returns at once when checkAndPromptLogin returns true. The save is marked completed and
     * posted to the UI thread; while that calendar is pending, refreshUIImpl skips loading.
     */
    private void addCalendarToTimetable() {
        if (controller.checkAndPromptLogin()) {
            return;
        }

        setWaitViewVisible(true);
        controller.U().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.getSyncService().getNetworkScheduler().saveCalendar(new CalendarUpdateParams(calendarId).setCompleted(true));
            }
        });
    }

    /**
     * Runs on a background thread, because each waitAndGetResult blocks the calling thread. All
     * four requests are issued before the first wait, and the results are handed to the UI thread
     * only after all four arrive.
     */
    private void loadData(final Runnable callback) {
        final User user = controller.getAuthService().getCurrentUser();

        final GetRequestCallBack<ResourcesListResource<SocialGroup>>     groupRequestCallBack   = new GetRequestCallBack<>();
        final GetRequestCallBack<UserCalendar>                           calRequestCallBack     = new GetRequestCallBack<>();
        final GetRequestCallBack<ResourcesListResource<UserEvent>>       eventRequestCallBack   = new GetRequestCallBack<>();
        final GetRequestCallBack<ResourcesListResource<ArticleResource>> articleRequestCallBack = new GetRequestCallBack<>();

        // A signed-out user gets an empty group list without a request. A group already seeded by
        // refreshUIImpl is wrapped as a one-item list, so the group request is only sent when no
        // group is known.
        if (user == null) {
            groupRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(new ResourcesListResource<>(new ArrayList<SocialGroup>())));
        } else {
            if (socialGroup == null) {
                controller.getServerRequests().getSocialGroupByCalendarId(calendarId, groupRequestCallBack);
            } else {
                groupRequestCallBack.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult<>(new ResourcesListResource<>(Collections.singletonList(socialGroup))));
            }
        }

        controller.getServerRequests().getUserCalendar(calendarId, calRequestCallBack);
        controller.getServerRequests().getUserEventsForCalendarId(calendarId, eventRequestCallBack);
        controller.getServerRequests().getArticleResourcesForCalendar(calendarId, 1, 6, null, articleRequestCallBack);

        final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SocialGroup>>     groupResult   = groupRequestCallBack.waitAndGetResult();
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<UserCalendar>                           calResult     = calRequestCallBack.waitAndGetResult();
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserEvent>>       eventResult   = eventRequestCallBack.waitAndGetResult();
        final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> articleResult = articleRequestCallBack.waitAndGetResult();
        controller.U().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // On failure the page is already being closed, so the wait view stays up and the
                // refresh callback is never run.
                if (applyLoadResults(groupResult, calResult, eventResult, articleResult) == false) {
                    return;
                }

                updateVisibility();
                CalendarDetailsPage.this.setWaitViewVisible(false);
                callback.run();
            }
        });
    }

    /**
     * Checks the group, calendar, events and article results in that order. The first null result
     * or null resource closes the page with its HTTP code (or null) and returns false. Fields
     * assigned by earlier steps stay set; for example socialGroup is already updated when the
     * calendar request fails.
     */
    private boolean applyLoadResults(
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<SocialGroup>> groupResult,
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<UserCalendar> calResult,
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<UserEvent>> eventsResult,
            final SLMAPIWebServiceCaller.SLMAPIRequestResult<ResourcesListResource<ArticleResource>> articleListResult) {
        if (groupResult == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (groupResult.resource == null) {
            closeSubPageWithHttpErrorCode(groupResult.getHttpResponseCode());
            return false;
        }

        // Only the first group in the list is used; an empty list clears both socialGroup and the
        // group id in groupManager.
        if (groupResult.resource.getList().isEmpty()) {
            socialGroup = null;
            groupManager.setGroupId(null);
        } else {
            socialGroup = groupResult.resource.getList().get(0);
            groupManager.setGroupId(socialGroup.id);
        }


        if (calResult == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (calResult.resource == null) {
            if (initialCalendar == null) {
                closeSubPageWithHttpErrorCode(calResult.getHttpResponseCode());
                return false;
            }
            calendar = initialCalendar;
        } else {
            calendar = calResult.resource;
        }

        if (eventsResult == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }
        if (eventsResult.resource == null) {
            closeSubPageWithHttpErrorCode(eventsResult.getHttpResponseCode());
            return false;
        }

        // Splits events by type: those that UserEventType.isTodo accepts become due dates, and
        // every other event goes to the events section.
        for (final UserEvent event : eventsResult.resource.resourcesList) {
            if (UserEvent.UserEventType.isTodo(event.type)) {
                todos.add(event);
            } else {
                events.add(event);
            }
        }

        if (articleListResult == null) {
            closeSubPageWithHttpErrorCode(null);
            return false;
        }

        if (articleListResult.resource == null) {
            closeSubPageWithHttpErrorCode(articleListResult.getHttpResponseCode());
            return false;
        }

        // Appends rather than replaces, which relies on refreshUIImpl having cleared the list
        // first.
        articles.addAll(articleListResult.resource.getList());


        return true;
    }

    private void updateVisibility() {
        if (calendar == null) {
            return;
        }

        // Both lists are sorted here, before the sections are built, because filterUpcomingEvents
        // keeps the first six matches in list order.
        Collections.sort(events, UserEvent.DEFAULT_COMPARATOR);
        Collections.sort(todos, UserEvent.DEFAULT_COMPARATOR);

        // The layout depends on whether a group was loaded, not on calendar.is_subscribed. For
        // example, with group 42 and a user who is not a member, the subscribed content is built,
        // the join panel is hidden and the add-to-timetable panel is shown.
        final Long   groupId      = groupManager.getGroupId();
        final boolean isUserMember = groupId != null && controller.getAppState().getSocialState().hasSocialGroup(groupId);

        if (groupId == null) {
            buildUnsubscribedContent();
        } else {
            buildSubscribedContent();
        }

        updateSettingsButtonState(isUserMember);

        // Visible only when no group is linked and the calendar is not subscribed.
        joinGroupPanel.setVisibility(
            groupId == null && !calendar.is_subscribed ? View.VISIBLE : View.GONE
        );
        // Visible only when a group is linked and the user is not in it.
        addToTimetablePanel.setVisibility(
            groupId == null || isUserMember ? View.GONE : View.VISIBLE
        );
    }

    private void buildUnsubscribedContent() {
        blocksContainer.clearContent();
        addCalendarHeader(calendar);
        addEventsSection();
        addArticlesSection();
        if (todos.isEmpty()) {
            return;
        }

        final List<UserEvent> filtered = filterUpcomingEvents(new ArrayList<>(todos));
        final List<CappedListView.Item> eventRows = createEventRows(filtered);


        if (eventRows.isEmpty()) {
            addDueDatesSection();
        } else {
            final CappedListView uiList = new CappedListView(controller.U());
            uiList.setTitle(ResourceIds2.M3);
            uiList.setItems(controller.U(), eventRows);
            uiList.setSeeAllButtonText(ResourceIds2.yb);
            uiList.setSeeAllButtonOnClickListener(new ClickListener(AnalyticsAction.SEE_ALL_DUE_DATES) {
                @Override
                public void onClickImpl(View v, ActionCallback onActionExecuted) {
                    openPage(new DueDatesPage(CalendarDetailsPage.this.mainView, CalendarDetailsPage.this, todos));
                    onActionExecuted.execute();
                }
            });

            blocksContainer.addViewAsUIBlock(uiList);
        }
    }

    /**
     * Rebuilds the container from scratch. Due dates always use the compact block here, followed
     * by a members row and, only when the calendar has an attendance log, a my-activity row.
     */
    private void buildSubscribedContent() {
        blocksContainer.clearContent();
        addCalendarHeader(calendar);
        addEventsSection();
        addArticlesSection();
        if (!todos.isEmpty()) {
            addDueDatesSection();
        }

        blocksContainer.addUIBlockItem(controller.U(), UIBPerson.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams((UIBPerson.Params)
                new UIBPerson.Params(controller.U()).setTitle(ResourceIds2.T6).setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_MEMBERS_BUTTON) {@Override public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                    // The group can change on a later load, so the click reads the current id and
                    // does nothing if none is set.
                    final Long groupId = groupManager.getGroupId();
                    if (groupId == null) {
                        return;
                    }

                    openPage(new SocialGroupMembersPage(mainView, null, groupId));
                    onActionExecuted.execute();
                }
        }));

        if (calendar != null && calendar.has_user_event_attendance_log) {
            blocksContainer.addUIBlockItem(controller.U(), UIBMyActivity.class, new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)).setParams((UIBMyActivity.Params)
                    new UIBMyActivity.Params(controller.U()).setTitle(ResourceIds2.v7).setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_MY_ACTIVITY_BUTTON) {@Override public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new AttendanceSummaryPage(mainView, calendarId));
                        onActionExecuted.execute();
                    }
                }));
        }
    }

    /**
     * The settings button is shown for group members, or, when no social group is loaded, for a
     * subscribed calendar. When it is visible, two extra view ids are inserted into the
     * accessibility traversal order between the title views and the body.
     */
    private void updateSettingsButtonState(final boolean userIsMember) {
        final boolean displaySettingsButton = userIsMember || (socialGroup == null && calendar != null && calendar.is_subscribed);
        setSettingsButtonVisible(displaySettingsButton);
        if (displaySettingsButton) {
            AccessibilityHelper.setTraversalOrderByIds(getView(), ResourceIds.U7, ResourceIds.m8, ResourceIds.i8, ResourceIds.k8, getAccTravFirstBodyViewId());
        } else {
            AccessibilityHelper.setTraversalOrderByIds(getView(), ResourceIds.U7, ResourceIds.m8, getAccTravFirstBodyViewId());
        }
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_CALENDAR_DETAILS;
    }

    /**
     * Showing the wait view always hides the settings button. Hiding the wait view does not bring
     * it back; updateSettingsButtonState does that after a successful load.
     */
    @Override
    public void setWaitViewVisible(final boolean isVisible) {
        super.setWaitViewVisible(isVisible);
        if (isVisible) {
            setSettingsButtonVisible(false);
        }
    }

    @Override
    protected void refreshUIImpl(final Runnable refreshUICallback) {
        setWaitViewVisible(true);
        setSettingsButtonVisible(false);


        // While a save for this calendar is pending, the load is skipped: the wait view stays
        // visible and refreshUICallback is not run.
        if (controller.getSyncService().getNetworkScheduler().isPendingCalendar(calendarId)) {
            return;
        }

        // The lists are cleared before the background load because applyLoadResults appends to
        // them. Without this, each refresh would duplicate events and articles.
        events.clear();
        articles.clear();
        todos.clear();
        // Seeding socialGroup from app state lets loadData skip the group request when the group
        // is already known locally.
        socialGroup = controller.getAppState().getSocialState().getCalendarSocialGroupByRelatedId(calendarId);

        controller.runOnBackground(new Runnable() {
            @Override public void run() {
                loadData(refreshUICallback);
            }
        });
    }

    @Override
    protected Long getLogEventPageViewedExtraId() {
        return calendarId;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.N9;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.i1;
    }

    /**
     * Opens the group settings when a social group is loaded, and otherwise the calendar's own
     * settings; the action is reported with the calendar id.
     */
    @Override
    protected void actionSettingsButton(final ActionCallback onActionExecuted) {
        final UserCalendar calendar = this.calendar;
        if (calendar == null) {
            return;
        }

        final Long groupId = socialGroup == null ? null : socialGroup.id;
        if (groupId == null) {
            openPage(new CalendarSettingsPage(mainView, calendar));
        } else {
            openPage(new SocialGroupSettingsPage(mainView, groupId));
        }
        onActionExecuted.executeWithExtra(calendar.id);
    }

    public UserCalendar getCalendar() {
        return calendar;
    }

    long getCalendarId() {
        return calendarId;
    }

    boolean hasGroup() {
        return socialGroup != null;
    }

    /**
     * Returns the constructor value, which may be null even when groupManager holds a loaded group
     * id.
     */
    @Override
    public Long getGroupId() {
        return groupId;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<CappedListView.Item> createEventRows(final List<UserEvent> unfilteredEvents) {
        final ArrayList<CappedListView.Item> result = new ArrayList<>();
        for (final UserEvent event : unfilteredEvents) {
            final CappedListView.Item row = new EventRow(controller.U(), event, new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View v, ActionCallback onActionExecuted) {
                    openPage(new UserEventDetailPage(mainView, event.id));
                    onActionExecuted.execute();
                }
            });
            result.add(row);
        }
        return result;
    }

    /**
     * A capped-list row for one event, keeping its start time for isRemovable.
     */
    private static final class EventRow extends CappedListView.Item {
        private final long startMillis;

        EventRow(final Context context, final UserEvent event, final ClickListener clickListener) {
            super(event.title, RETimeFormatter.dateTimeToString(context, RETimeFormatter.Timestamp.fromEpochSeconds(event.start), event.is_all_day), clickListener);
            // event.start is in epoch seconds; for example a start of 100 becomes 100000
            // milliseconds for the comparison with currentTimeMillis.
            this.startMillis = event.start * 1000L;
        }

        @Override
        protected boolean isRemovable() {
            // A row counts as removable only while the event's start is still in the future.
            return startMillis > System.currentTimeMillis();
        }
    }

    /**
     * Adds each non-empty part of the header and one separator after them, only if at least one
     * part was added. calendar.metadata must not be null.
     */
    private void addCalendarHeader(final UserCalendar calendar) {
        if (calendar == null) {
            return;
        }

        boolean insertSeparator = false;
        if (!CommonUtils.isEmpty(calendar.name)) {
            insertSeparator = true;
            blocksContainer.addUIBlockItem(controller.U(), new UIBListSectionTitle.Params(controller.U()).setTitleText(calendar.name));
        }

        if (!calendar.metadata.isEmpty()) {
            insertSeparator = true;
            blocksContainer.addUIBlockItem(controller.U(), new UIBLinkPreviewsGroup.Params(controller.U()).setLinksMetadataList(calendar.metadata));
        }

        if (!CommonUtils.isEmpty(calendar.description)) {
            insertSeparator = true;
            blocksContainer.addUIBlockItem(controller.U(), new UIBDescription.Params(controller.U()).setText(calendar.description).setLinkClickAnalyticsActionParams(new AnalyticsActionParams(calendarId)));
        }

        if (insertSeparator) {
            blocksContainer.addUIBlockItem(controller.U(), new UIBHorizontalSeparator.Params(controller.U()));
        }
    }

    /**
     * When events exist but all ended before today, a compact calendar block linking to the full
     * list is shown. Otherwise a titled section with a see-all button is followed by up to six
     * featured cards.
     */
    private void addEventsSection() {
        if (events.isEmpty()) return;

        final List<UserEvent> filteredEvents = filterUpcomingEvents(events);

        if (filteredEvents.isEmpty()) {
            blocksContainer.addUIBlockItem(
                controller.U(),
                UIBCalendar.class,
                new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)
            ).setParams((UIBCalendar.Params)
                new UIBCalendar.Params(controller.U())
                    .setTitle(ResourceIds2.S4)
                    .setOnClickListener(new ClickListener(AnalyticsAction.SEE_ALL_EVENTS) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                            openPage(new CalendarEventsPage(mainView, CalendarDetailsPage.this, events));
                            onActionExecuted.execute();
                        }
                    })
            );

            return;
        }

        blocksContainer.addUIBlockItem(
            controller.U(),
            new UIBListSectionTitle.Params(controller.U())
                .setTitleTextResId(ResourceIds2.S4)
                .setActionButtonText(ResourceIds2.xd)
                .setActionButtonAction(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENTS_BUTTON) {
                    @Override
                    public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new CalendarEventsPage(mainView, CalendarDetailsPage.this, events));
                        onActionExecuted.execute();
                    }
                })
        );

        final ArrayList<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();

        for (final UserEvent event : filteredEvents) {
            final String hintText = RETimeFormatter.dateTimeToString(controller.U(), RETimeFormatter.Timestamp.fromEpochSeconds(event.start), event.is_all_day);
            featuredItems.add(new UIBFeaturedItem.Params(controller.U())
                .setImageURL(event.image_url)
                .setTitleText(event.title)
                .setHintText(hintText)
                .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_EVENT_CARD_CLICK) {
                    @Override
                    public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new UserEventDetailPage(mainView, event.id));
                        onActionExecuted.executeWithExtra(event.id);
                    }
                })
            );
        }

        blocksContainer.addUIBlockItem(
            controller.U(),
            new UIBFeaturedItems.Params(controller.U()).setFeaturedItems(featuredItems)
        );
    }

    // Keeps at most six events that end after the start of today.
    private ArrayList<UserEvent> filterUpcomingEvents(final List<UserEvent> events) {
        final ArrayList<UserEvent> result = new ArrayList<>();

        // Uses the start of the current day, converted to seconds to match event.end. So an event
        // that ended earlier today still counts: with the day starting at 86400 s, an event ending
        // at 90000 s is kept.
        final long nowSeconds = CommonUtils.getStartOfDayMillis(System.currentTimeMillis()) / 1000;
        for (final UserEvent event : events) {
            if (event.end > nowSeconds) {
                result.add(event);
            }
            // The size is checked after each add, so the loop stops as soon as the sixth event is
            // kept.
            if (result.size() >= 6) {
                break;
            }
        }

        return result;
    }

    /**
     * Shows every loaded article as a featured card, under a title whose button opens the article
     * category page for this calendar; nothing is added when there are no articles.
     */
    private void addArticlesSection() {
        if (articles.isEmpty()) return;
        blocksContainer.addUIBlockItem(
            controller.U(),
            new UIBListSectionTitle.Params(controller.U())
                .setTitleTextResId(ResourceIds2.Ka)
                .setActionButtonText(ResourceIds2.xd)
                .setActionButtonAction(new ClickListener(AnalyticsAction.VIEW_ALL_RESOURCES) {
                    @Override
                    public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new ArticleCategoryPage(mainView, calendarId));
                        onActionExecuted.execute();
                    }
                })
        );

        final ArrayList<UIBFeaturedItem.Params> featuredItems = new ArrayList<>();

        for (final ArticleResource article : articles) {
            featuredItems.add(new UIBFeaturedItem.Params(controller.U())
                .setImageURL(article.cover_image_url)
                .setTitleText(article.title)
                .setOnClickListener(new ClickListener(AnalyticsAction.RESOURCE_CARD_CLICK) {
                    @Override
                    public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new ArticleDetailPage(mainView, article.id));
                        onActionExecuted.executeWithExtra(article.id);
                    }
                })
            );
        }

        blocksContainer.addUIBlockItem(
            controller.U(),
            new UIBFeaturedItems.Params(controller.U()).setFeaturedItems(featuredItems)
        );
    }

    private void addDueDatesSection() {
        blocksContainer.addUIBlockItem(
            controller.U(),
            UIBDueDates.class,
            new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true)
        ).setParams((UIBDueDates.Params)
            new UIBDueDates.Params(controller.U())
                .setTitle(ResourceIds2.M3)
                .setOnClickListener(new ClickListener(AnalyticsAction.SCHOOL_CALENDAR_DUE_DATES_BUTTON) {
                    @Override
                    public void onClickImpl(final View v, final ActionCallback onActionExecuted) {
                        openPage(new DueDatesPage(mainView, CalendarDetailsPage.this, todos));
                        onActionExecuted.execute();
                    }
                })
        );
    }
}

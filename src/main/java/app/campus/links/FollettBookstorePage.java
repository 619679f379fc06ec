/*
 * Lets a signed-in user pick one of their current course calendars, then opens a web page that
 * posts a server-supplied form for that calendar. showCalendarPicker blocks a second picker with
 * the static dialogShowing flag and runs the loading as a delayed progress task. That task hands
 * the finished calendar list to the UI thread. Calendars and courses come from local storage
 * first, and from two blocking server requests only when no local course calendar exists. The list
 * is then cut down to calendars that are still running and that some course actually uses. Each
 * dialog row opens a page for its calendar, and that page asks the server for a URL and post body
 * once its view is added.
 */
package app.campus.links;

import android.view.View;
import android.widget.LinearLayout;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.filter.CalendarFilter;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.FollettBookstore;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBWebBrowserNavControls;

import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public abstract class FollettBookstorePage extends WebViewPage {
    
    /**
     * Returns at once when a login prompt is shown or a picker is already in progress. The onDone
     * runnable passed down is the only place that clears dialogShowing, so every exit path below
     * has to run it.
     */
    public static void showCalendarPicker(final MainViewController mainView, final CampusLink link) {
        final MainActivityController controller = mainView.getController();
        if (controller.checkAndPromptLogin() || dialogShowing) {
            return;
        }
        
        // The unlocked check above is only a fast path; this locked re-check and set let just one
        // of two near-simultaneous taps start a load.
        synchronized (FollettBookstorePage.class) {
            if (dialogShowing) {
                return;
            }
            dialogShowing = true;
        }
        
        // The task body later switches to the UI thread with runOnUiThread, and
        // fetchRemoteResources blocks while waiting for results, so this runnable is expected to
        // run off the UI thread.
        controller.showTask(new MainActivityController.ProgressTaskBuilder()
                .setDelayMillis(300L)
                .setTask(new Runnable() {
                    @Override
                    public void run() {
                        loadCalendarsThenShow(controller, mainView, link, new Runnable() {
                            @Override
                            public void run() {
                                dialogShowing = false;
                            }
                        });
                    }
                }));
    }
    
    /**
     * Loads and filters on the calling thread and moves only the dialog step to the UI thread. A
     * null pair means a server response carried no resource; onDone still runs so the flag is
     * cleared.
     */
    private static void loadCalendarsThenShow(final MainActivityController controller,
                                              final MainViewController mainView,
                                              final CampusLink link,
                                              final Runnable onDone) {
        final SimplePair pair = loadCalendarData(controller);
        if (pair == null) {
            onDone.run();
            return;
        }
        
        final ArrayList activeCalendars = filterActiveCourseCalendars(pair);
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCalendarDialog(controller, mainView, link, activeCalendars, onDone);
            }
        });
    }
    
    /**
     * An empty list shows a toast instead of a dialog. Each row's click runnable captures its own
     * calendar, so a tap opens the page for that row's calendar id.
     */
    private static void showCalendarDialog(final MainActivityController controller,
                                           final MainViewController mainView,
                                           final CampusLink link,
                                           final List<UserCalendar> activeCalendars,
                                           final Runnable onDone) {
        if (activeCalendars.isEmpty()) {
            UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.no_active_course_calendars);
            onDone.run();
            return;
        }
        
        final UiUtils.MultiChoiceBuilder builder = new UiUtils.MultiChoiceBuilder(controller.getActivity(),
                UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_OVERFLOW_BOTTOM)
                .setTitle(ResourceIds2.select_course_calendar);
        for (final UserCalendar calendar : activeCalendars) {
            builder.addItem(AnalyticsAction.ROW_SELECTION)
                    .setText(calendar.name)
                    .setExtraValue(calendar.id)
                    .setClickRunnable(new Runnable() {
                        @Override
                        public void run() {
                            // The page class is abstract, so an anonymous subclass is created
                            // here; its title is the campus link's name, or the default title when
                            // link is null.
                            mainView.openPage2(new FollettBookstorePage(mainView, calendar.id) {
                                @Override protected String getTitleString() {
                                    if (link == null) return super.getTitleString();
                                    return link.name;
                                }
                            });
                        }
                    });
        }
        UiUtils.showMultiChoiceDialog(builder);
        // onDone runs 300 ms after the dialog is shown, not when it closes, so dialogShowing
        // covers the loading and the dialog's appearance rather than its whole lifetime.
        controller.getPageNavigator().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onDone.run();
            }
        }, 300L);
    }
    
    /**
     * Local data is preferred. The server is asked only when the local store has no course
     * calendars at all, even if local courses exist.
     */
    private static SimplePair loadCalendarData(MainActivityController controller) {
        final SimplePair pair = loadLocalCalendars(controller);
        final List calendars = (List) pair.getFirst();
        if (!calendars.isEmpty()) {
            return pair;
        }
        
        return fetchRemoteResources(controller);
    }
    
    /**
     * Both requests are in flight before the first wait, and waitAndGetResult blocks this thread
     * until each result arrives. Returns null when either response has no resource; callers treat
     * null as failure.
     */
    private static SimplePair fetchRemoteResources(MainActivityController controller) {
        final GetRequestCallBack calendarsCallback = new GetRequestCallBack<>();
        final GetRequestCallBack coursesCallback = new GetRequestCallBack<>();
        
        controller.getServerRequests().getUserCalendars(calendarsCallback);
        controller.getServerRequests().getCurrentUserSchoolCourses(coursesCallback);
        
        final ResourcesListResource calendars = (ResourcesListResource) SLMAPIWebServiceCaller.SLMAPIRequestResult
                .getResource(calendarsCallback.waitAndGetResult());
        final ResourcesListResource courses = (ResourcesListResource) SLMAPIWebServiceCaller.SLMAPIRequestResult
                .getResource(coursesCallback.waitAndGetResult());
        if (calendars == null || courses == null) {
            return null;
        }
        
        return new SimplePair(calendars.resourcesList, courses.resourcesList);
    }
    
    /**
     * First holds the course-only calendars and second holds the courses, the same order
     * fetchRemoteResources uses, so the filter can read either pair.
     */
    private static SimplePair loadLocalCalendars(MainActivityController controller) {
        return new SimplePair(
                controller.getSyncService().getClockScheduler().loadCalendars(new CalendarFilter().setCoursesOnly(true)),
                controller.getSyncService().getClockScheduler().loadCourses()
        );
    }
    
    /**
     * Keeps a calendar only if it is non-null, is of a courses type, is not already kept, is
     * referenced by at least one course time, and either has no end (-1) or ends at or after now.
     * Times are compared in seconds, hence the division by 1000. Example: with now = 1500,
     * active_until 1000 is dropped, while 1500 and -1 are kept.
     */
    private static ArrayList filterActiveCourseCalendars(SimplePair pair) {
        final List calendars = (List) pair.getFirst();
        final List courses = (List) pair.getSecond();
        
        // Collects every calendar id referenced by any course time slot; calendars with no
        // scheduled course are skipped below.
        final Set calIds = new TreeSet<>();
        for (Object course : courses) {
            for (SchoolCourseTime t : ((SchoolCourse) course).time_info) {
                calIds.add(t.calendar_id);
            }
        }
        
        final ArrayList res = new ArrayList<>();
        final Set resIds = new TreeSet<>();
        final long curTime = System.currentTimeMillis() / 1000L;
        for (UserCalendar calendar : (List<UserCalendar>) calendars) {
            if (calendar == null) continue;
            if (!UserCalendar.isCoursesCalendar(calendar.type)) continue;
            // Drops repeated ids, so a calendar listed twice is shown once.
            if (resIds.contains(calendar.id)) continue;
            if (!calIds.contains(calendar.id)) continue;
            // -1 means the calendar has no end date
            if (calendar.active_until != -1L && calendar.active_until < curTime) continue;
            
            res.add(calendar);
            resIds.add(calendar.id);
            
            // Sorting after each add keeps res ordered by ascending start the whole time; the
            // final order matches a single sort at the end.
            Collections.sort(res, UserCalendar.ASCENDING_START_COMPARATOR);
        }
        return res;
    }
    
    /**
     * Static, so it spans all picker calls; it is set under the class lock and cleared only
     * through onDone.
     */
    private static boolean dialogShowing;
    
    /**
     * Calendar id sent with the bookstore request in viewAdded.
     */
    private final long calendarId;
    
    private FollettBookstorePage(MainViewController mainView, long calendarId) {
        super(mainView);
        this.calendarId = calendarId;
    }
    
    /**
     * Loads url in the web view as a POST with data as the request body.
     */
    private void postForm(final String url, final byte[] data) {
        webView.postUrl(url, data);
    }
    
    /**
     * Hides the wait view once a page has finished loading.
     */
    @Override protected void onPageLoaded(String url) {
        super.onPageLoaded(url);
        setWaitViewVisible(false);
    }
    
    @Override public Screen getAnalyticsCurrentContext() {return Screen.FOLLETT_BOOKSTORE;}
    
    @Override protected int getLayoutID() {return LayoutIds.follett_bookstore_page;}
    
    @Override protected int getTitleStringResId() {return ResourceIds2.follett_bookstore_title;}
    
    /**
     * Puts the inherited navigation controls into the layout's container at full width and hides
     * their browser button.
     */
    @Override protected void initComponents(View view) {
        super.initComponents(view);
        
        final LinearLayout container = (LinearLayout)view.findViewById(ResourceIds.web_nav_controls_container);
        
        final UIBWebBrowserNavControls navControls = getNavControls();
        navControls.setBrowserButtonVisibleRun(false);
        container.addView(navControls.getInflatedView(), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
    
    @Override protected int getWebViewId() {return ResourceIds.bookstore_web_view;}
    
    /**
     * Asks the server for this calendar's bookstore data when the page is shown. A null result
     * closes the page with the HTTP error code, and a post body that yields no UTF-8 bytes closes
     * it without one. Otherwise the POST is issued on the UI thread through runOnUiThread.
     */
    @Override public void viewAdded() {
        super.viewAdded();
        
        controller.getServerRequests().getFollettBookstore(calendarId, new GetRequestCallBack<FollettBookstore>() {
            @Override protected void requestResult(final FollettBookstore bs, final int errCode, final String reason) {
                if (bs == null) {
                    closeSubPageWithHttpErrorCode(errCode);
                    return;
                }
                
                final byte[] data = CommonUtils.getUtf8Bytes(bs.post_data);
                if (data == null) {
                    closeSubPage();
                    return;
                }
                
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postForm(bs.url, data);
                    }
                });
            }
        });
    }
}

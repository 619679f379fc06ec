/*
 * Shows a course's home screen: a grid of cards that open course sub-pages, followed by a paged,
 * pull-to-refresh list of the course's announcements. initComponents builds the announcement
 * adapter and adds the grid, a section title and a separator as list headers. refreshUI, which
 * runs each time the view is added, asks the adapter to reload. When the adapter asks for page 1
 * and no course is cached, the course is fetched first, stored in the course field and applied on
 * the UI thread, and only then is the announcement page requested. The accessAllowed flag, read
 * once at construction, decides whether announcements are requested, whether an empty-state view
 * appears, and whether pull-to-refresh and the section title are shown.
 */
package app.course2;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.announcements.AnnouncementPage;
import app.course.CourseInfoPage;
import app.grades.GradeListPageById;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import schedule.CourseAssignmentsPage;
import schedule.CourseQuizzesPage;
import app.discussion.pages.SocialGroupThreadsPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBGridMenuOption;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBCardMenuOption;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBGridMenu;
import com.jalladex.view.uicomponents.uiblock.UIBHorizontalSeparator;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementCompact;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import paging.ListCallback;

import java.util.ArrayList;
import java.util.List;

public class CourseHomePage extends SubPage {
    /**
     * Created in initComponents. refreshUI and the row click handlers both use it, so neither may
     * run before initComponents has run.
     */
    private ResourceUIBlockListAdapter announcementAdapter;
    /**
     * Read from the session once, when the page is constructed, so later session changes do not
     * reach this page.
     */
    private final boolean accessAllowed;
    private final long courseId;
    /**
     * Null until the first course request returns a course. After that it is only ever replaced by
     * another non-null course, so a later failed fetch neither clears it nor closes the page.
     */
    private SchoolCourse course = null;
    /**
     * Created empty in initComponents. Its cards are set only in applyCourse, so the grid stays
     * empty until the course has loaded.
     */
    private UIBGridMenu gridMenu;

    public CourseHomePage(MainViewController mainController, long courseId2) {
        super(mainController);
        courseId = courseId2;
        accessAllowed = controller.getSessionController().hasAnnouncementData();
    }

    /**
     * Adds one card for each feature the session reports data for, in a fixed order: assignments,
     * quizzes, discussions, exams, roster, then course info. For example, a session with only quiz
     * and roster data yields three cards: quizzes, roster and info. Each card's click opens the
     * matching page for courseId and then runs done so the click listener can finish.
     */
    private UIBGridMenu.CardMenuParams buildMenuParams() {
        List<AbstractUIBGridMenuOption.Params> menuContent = new ArrayList();
        if (controller.getSessionController().hasUserEventAccount()) {
            menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseAssignmentsIcon)).setTextResId(Integer.valueOf(ResourceIds2.assignmentsTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ASSIGNMENTS) {
                public void onClickImpl(View v, ActionCallback done) {
                    openPage(new CourseAssignmentsPage(mainView, courseId));
                    done.execute();
                }
            }));
        }
        if (controller.getSessionController().hasQuizData()) {
            menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseQuizzesIcon)).setTextResId(Integer.valueOf(ResourceIds2.quizzesTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_QUIZZES) {
                public void onClickImpl(View v, ActionCallback done) {
                    openPage(new CourseQuizzesPage(mainView, courseId));
                    done.execute();
                }
            }));
        }
        if (controller.getSessionController().hasDiscussionData()) {
            menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseDiscussionsIcon)).setTextResId(Integer.valueOf(ResourceIds2.discussionsTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_DISCUSSIONS) {
                public void onClickImpl(View v, ActionCallback done) {
                    openPage(new SocialGroupThreadsPage(mainView, courseId));
                    done.execute();
                }
            }));
        }
        if (controller.getSessionController().hasCourseAccount()) {
            menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseExamsIcon)).setTextResId(Integer.valueOf(ResourceIds2.examsTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_EXAMS) {
                public void onClickImpl(View v, ActionCallback done) {
                    openPage(new GradeListPageById(mainView, courseId));
                    done.execute();
                }
            }));
        }
        if (controller.getSessionController().hasRosterData()) {
            menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseRosterIcon)).setTextResId(Integer.valueOf(ResourceIds2.rosterTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_ROSTER) {
                public void onClickImpl(View v, ActionCallback done) {
                    openPage(new CourseRosterPage(mainView, courseId));
                    done.execute();
                }
            }));
        }
        // The info card has no session check, so the grid always has at least this one card.
        menuContent.add((UIBCardMenuOption.Params) new UIBCardMenuOption.Params(controller.getMainActivity()).setDrawableResId(Integer.valueOf(DrawableIds.courseInfoIcon)).setTextResId(Integer.valueOf(ResourceIds2.courseInfoTitle)).setOnClickListener(new ClickListener(AnalyticsAction.COURSES_CARD_INFO) {
            public void onClickImpl(View v, ActionCallback done) {
                openPage(new CourseInfoPage(mainView, courseId));
                done.execute();
            }
        }));
        UIBGridMenu.CardMenuParams params = new UIBGridMenu.CardMenuParams(controller.getMainActivity());
        params.setMenuContent(menuContent);
        return params;
    }

    /**
     * applyCourse dereferences the course, so this guard skips it while nothing is cached; the
     * course request's UI-thread runnable calls it.
     */
    private void showCourseIfLoaded() {
        if (course != null) {
            applyCourse(course);
        }
    }

    /**
     * Changes the title and the grid, so it runs on the UI thread. The wait view is hidden only
     * once the grid has been filled.
     */
    private void applyCourse(SchoolCourse course2) {
        setTitleComponentText(course2.course_code);
        gridMenu.setParams(buildMenuParams());
        setWaitViewVisible(false);
    }

    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_HOME;
    }

    protected int getLayoutID() {
        return LayoutIds.courseHomePage;
    }

    protected void initComponents(View view) {
        // This generic title stays until applyCourse replaces it with the course code.
        setTitleComponentText(ResourceIds2.courseHomeTitle);
        REPullRecyclerView listView = (REPullRecyclerView) view.findViewById(ResourceIds.courseHomeList);
        // The adapter is told the two block parameter types its rows can use: the empty-state
        // footer and the compact announcement row.
        listView.setAdapter(announcementAdapter = new ResourceUIBlockListAdapter(controller.getMainActivity(), listView, UIBEmptyStateListFooter.Params.class, UIBSchoolCourseAnnouncementCompact.Params.class) {
            protected View createEmptyStateView() {
                // Without announcement access, no empty-state view is supplied, because in that
                // case fetchPage answers every page with an empty list.
                if (!accessAllowed) {
                    return null;
                }
                UIBEmptyStateListFooter.Params emptyStateParams = new UIBEmptyStateListFooter.Params(controller.getMainActivity());
                emptyStateParams.setIconImageResId(Integer.valueOf(DrawableIds.emptyAnnouncementsIcon)).setHintTitleText(Integer.valueOf(ResourceIds2.noAnnouncementsTitle)).setHintBodyText(Integer.valueOf(ResourceIds2.noAnnouncementsBody));
                return UIBlocksContainer.createUIBlock(controller.getMainActivity(), emptyStateParams).getInflatedView();
            }

            protected long getIdOf(Object obj) {
                return announcementId((SchoolCourseAnnouncement) obj);
            }

            protected AbstractUIBParams toParams(Object obj) {
                return announcementParams((SchoolCourseAnnouncement) obj);
            }

            // Called by the adapter for each page. Page 1 is treated as the first load, which may
            // need the course fetched first.
            protected void requestPage(final int pageNumber, final int pageSize, final ListCallback callback) {
                final SchoolCourse cachedCourse = course;
                // Any later page, or page 1 once a course is cached, goes straight to the
                // announcement request. For example, a refresh after the course has loaded asks
                // for page 1 without fetching the course again.
                if (pageNumber != 1 || cachedCourse != null) {
                    fetchPage(pageNumber, pageSize, callback);
                } else {
                    // Load the course itself before its first page of announcements
                    controller.getApiClient().getSchoolCoursesById(courseId, new GetRequestCallBack() {
                        protected void handleCourse(SchoolCourse resource, int statusCode, String error) {
                            // The page is closed with the request's status code only when the
                            // request failed and no course was cached meanwhile.
                            if (resource == null && course == null) {
                                closeSubPageWithHttpErrorCode(statusCode);
                                return;
                            }
                            // If another request has already cached a course, a failed answer here
                            // leaves that course in place.
                            if (resource != null) {
                                course = resource;
                            }
                            // The answer arrives on the request thread; the grid is built on the UI thread.
                            controller.getMainActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showCourseIfLoaded();
                                }
                            });
                            // The announcement page is requested right away; it does not wait for
                            // the posted UI runnable to finish.
                            fetchPage(pageNumber, pageSize, callback);
                        }

                        // The API client delivers its answer here; it is cast to SchoolCourse and
                        // handed to handleCourse.
                        protected void requestResult(Object resources, int statusCode, String error) {
                            handleCourse((SchoolCourse) resources, statusCode, error);
                        }
                    });
                }
            }

            private void fetchPage(int pageNumber, int pageSize, final ListCallback callback) {
                // Without announcement access, every page resolves to an empty list, so the list
                // shows only its headers.
                if (!accessAllowed) {
                    callback.onResult(new ArrayList());
                } else {
                    // Results go to the adapter through setResult, whereas the no-access path
                    // above uses onResult with an empty list.
                    controller.getApiClient().getSchoolCourseAnnouncements(courseId, pageNumber, pageSize, new GetRequestCallBack() {
                        protected void handleResources(ResourcesListResource resources) {
                            callback.setResult(resources);
                        }

                        protected void requestResult(Object resources) {
                            handleResources((ResourcesListResource) resources);
                        }
                    });
                }
            }

            protected long announcementId(SchoolCourseAnnouncement announcement) {
                return announcement.id;
            }

            protected AbstractUIBParams announcementParams(SchoolCourseAnnouncement announcement) {
                final long announcementId = announcement.id;
                // The read flag is taken from the app's stored social state at the moment the row
                // is built.
                final UIBSchoolCourseAnnouncementCompact.Params params = new UIBSchoolCourseAnnouncementCompact.Params(controller.getMainActivity(), announcement).setRead(controller.getAppState().getSocialState().isCourseAnnouncementRead(announcementId));
                return params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                    public void onClickImpl(View v, ActionCallback done) {
                        // The course code is passed when a course is cached; otherwise null is
                        // passed.
                        AnnouncementPage.open(mainView, course == null ? null : course.course_code, announcementId);
                        // The row is marked read locally and the list is redrawn, so the change
                        // shows without reloading the announcements.
                        params.setRead(true);
                        announcementAdapter.notifyDataSetChanged();
                        done.execute();
                    }
                });
            }
        });
        // Pull-to-refresh is enabled only when announcements can be loaded.
        listView.setPullToRefreshMotionEnabled(accessAllowed);
        // Headers appear in the order they are added: the grid first, then the section title, then
        // the separator, all above the announcement rows.
        gridMenu = UIBlocksContainer.createUIBlock(controller.getMainActivity(), UIBGridMenu.class);
        announcementAdapter.addHeader(gridMenu.getInflatedView());
        UIBListSectionTitle recentAnnouncementSectionTitle = UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(Integer.valueOf(ResourceIds2.recentAnnouncementsTitle)));
        announcementAdapter.addHeader(recentAnnouncementSectionTitle.getInflatedView());
        // When access is denied, the section title is still added as a header but is hidden.
        recentAnnouncementSectionTitle.setVisible(accessAllowed);
        announcementAdapter.addHeader(UIBlocksContainer.createUIBlock(controller.getMainActivity(), new UIBHorizontalSeparator.Params(controller.getMainActivity())).getInflatedView());
    }

    /**
     * The adapter reload starts again at page 1, so while no course is cached it repeats the
     * course request.
     */
    public void refreshUI() {
        super.refreshUI();
        announcementAdapter.refresh();
    }

    /**
     * The page reloads every time it is shown.
     */
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }
}

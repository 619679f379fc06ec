/*
 * Lists the announcements of a set of courses in a pull-to-refresh recycler view. An adapter asks
 * the API client for each index range across the whole course set and turns each announcement into
 * a compact row block. Each row's read flag comes from the social state when the row is built, and
 * a tap opens AnnouncementPage and shows the row as read at once. The adapter is built in
 * initComponents and reloaded once the view is added.
 */
package announcements;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseAnnouncement;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBSchoolCourseAnnouncementCompact;

import java.util.Set;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.announcements.AnnouncementPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import paging.ListCallback;

/**
 * The announcements of all the given courses, newest first, paged in as the list scrolls. A tap
 * opens the announcement and marks its row read.
 */
public class CoursesAnnouncementsPage extends SubPage {

    /**
     * Every request asks for announcements across this whole set together.
     */
    private final Set<Long> courseIds;
    /**
     * Set in initComponents; the click handler and refreshUIImpl both dereference it, so they rely
     * on initComponents having run first.
     */
    private ResourceUIBlockListAdapter announcementAdapter;

    public CoursesAnnouncementsPage(final MainViewController mainView, final Set<Long> courseIds) {
        super(mainView);
        this.courseIds = courseIds;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_ANNOUNCEMENTS;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.page_pull_recycler;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.announcements;
    }

    @Override
    protected void initComponents(View view) {
        REPullRecyclerView listView = (REPullRecyclerView) view.findViewById(ResourceIds.pull_recycler_view);
        listView.setAdapter(announcementAdapter = new ResourceUIBlockListAdapter(controller.getMainActivity(), listView, UIBSchoolCourseAnnouncementCompact.Params.class) {
            // Rows are keyed by announcement id.
            protected long getIdOf(Object obj) {
                return ((SchoolCourseAnnouncement) obj).id;
            }

            protected AbstractUIBParams toParams(Object obj) {
                return announcementParams((SchoolCourseAnnouncement) obj);
            }

            // Asked for one index range at a time; fromIndex and toIndex go unchanged to the API
            // client with the course set, and the list resource it returns is handed to the paging
            // callback.
            protected void requestPage(final int fromIndex, final int toIndex, final ListCallback callback) {
                controller.getApiClient().getSchoolCourseAnnouncementsBySet(courseIds, fromIndex, toIndex, new GetRequestCallBack() {
                    protected void requestResult(Object resources) {
                        callback.setResult((ResourcesListResource) resources);
                    }
                });
            }
        });
    }

    private AbstractUIBParams announcementParams(SchoolCourseAnnouncement announcement) {
        final long announcementId = announcement.id;
        // The read flag is sampled here, so a row shows whatever the social state held when its
        // params were built.
        final UIBSchoolCourseAnnouncementCompact.Params params = new UIBSchoolCourseAnnouncementCompact.Params(controller.getMainActivity(), announcement).setRead(controller.getAppState().getSocialState().isCourseAnnouncementRead(announcementId));
        return params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
            public void onClickImpl(View v, ActionCallback done) {
                // The list mixes courses, so no course code goes with the announcement.
                AnnouncementPage.open(mainView, null, announcementId);
                // Only the row's params change here; the stored read state is set by
                // AnnouncementPage once the announcement has loaded.
                params.setRead(true);
                // Redraws the rows so the tapped one shows as read without waiting for a reload.
                announcementAdapter.notifyDataSetChanged();
                done.execute();
            }
        });
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // The list starts loading only once the page's view is attached, after the superclass has
        // handled the attach.
        refreshUI();
    }

    @Override
    protected void refreshUIImpl(Runnable callback) {
        // Reloads the paged list through the adapter and hands the callback on to it.
        announcementAdapter.refresh(callback);
    }
}

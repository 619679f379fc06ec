/*
 * Shows a course's roster as a list of people split into faculty and student sections, or a single
 * empty-state block when the roster is empty. refreshUIImpl requests the roster for courseId and
 * closes the page with the HTTP status when no list comes back. Otherwise it rebuilds the
 * adapter's items on the UI thread through showRoster and buildRosterItems. viewAdded triggers
 * this refresh each time the page is shown.
 */
package app.course2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.studentlifemobileapi.resource.CourseRosterItem;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.BlockRecyclerAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.analytics.Screen;
import app.format.ImageUtils;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;

class CourseRosterPage extends SubPage {
    private final long courseId;
    /**
     * Created in initComponents. showRoster assumes it already exists when the roster arrives.
     */
    private BlockRecyclerAdapter rosterAdapter;

    CourseRosterPage(MainViewController mainView, long courseId2) {
        super(mainView);
        courseId = courseId2;
    }

    /**
     * Each section title is added once, just before the first person of its kind, so the output
     * follows the roster's order. For example, two faculty followed by three students yields:
     * faculty title, 2 rows, students title, 3 rows. If the two kinds are interleaved, items are
     * not regrouped and each later person lands under whichever title was added last.
     */
    private List buildRosterItems(List roster) {
        List<AbstractUIBParams> params = new ArrayList();
        // An empty roster is shown as one empty-state block instead of any sections.
        if (roster.isEmpty()) {
            params.add(new UIBEmptyStateListFooter.Params(controller.getMainActivity()).setHintTitleText(Integer.valueOf(ResourceIds2.emptyRosterTitle)).setHintBodyText(Integer.valueOf(ResourceIds2.emptyRosterBody)).setIconImageResId(Integer.valueOf(DrawableIds.emptyRosterIcon)));
            return params;
        }
        boolean facultyTitleAdded = false;
        boolean studentTitleAdded = false;
        for (CourseRosterItem item : (List<CourseRosterItem>) roster) {
            if (item.is_faculty && !facultyTitleAdded) {
                facultyTitleAdded = true;
                params.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(Integer.valueOf(ResourceIds2.facultySectionTitle)));
            }
            if (!item.is_faculty && !studentTitleAdded) {
                studentTitleAdded = true;
                params.add(new UIBListSectionTitle.Params(controller.getMainActivity()).setTitleTextResId(Integer.valueOf(ResourceIds2.studentsSectionTitle)));
            }
            // Every person gets the placeholder avatar, titled with first name and last name
            // joined by a space.
            params.add(new UIBImageRowItem.Params(controller.getMainActivity()).setImage(new ImageUtils.ImageResource(DrawableIds.userAvatarPlaceholder)).setTitle(item.first_name + " " + item.last_name));
        }
        return params;
    }

    private void showRoster(List roster) {
        // The sections are cleared first, so a refresh replaces the list instead of appending to
        // it.
        rosterAdapter.clearSections();
        for (AbstractUIBParams p : (List<AbstractUIBParams>) buildRosterItems(roster)) {
            rosterAdapter.addSectionItem(p);
        }
        rosterAdapter.notifyDataSetChanged();
    }

    public Screen getAnalyticsCurrentContext() {
        return Screen.COURSE_ROSTER;
    }

    protected int getLayoutID() {
        return LayoutIds.courseRosterPage;
    }

    protected int getTitleStringResId() {
        return ResourceIds2.rosterTitle;
    }

    protected void initComponents(View mainView) {
        RecyclerView listView = (RecyclerView) mainView.findViewById(ResourceIds.courseRosterList);
        // The adapter is registered with all three block parameter types that buildRosterItems can
        // produce.
        rosterAdapter = new BlockRecyclerAdapter(controller.getMainActivity(), new Class[]{UIBListSectionTitle.Params.class, UIBEmptyStateListFooter.Params.class, UIBImageRowItem.Params.class});
        listView.setAdapter(rosterAdapter);
    }

    /**
     * The wait view is shown until the roster answer is handled. The given runnable runs once the
     * UI update has been posted, not once it has finished.
     */
    protected void refreshUIImpl(final Runnable runnable) {
        setWaitViewVisible(true);
        controller.getApiClient().getSchoolCourseRoster(courseId, new GetRequestCallBack() {
            protected void handleRoster(final ResourcesListResource resources, int statusCode, String error) {
                // A null list means the request failed, so the page closes using its status code.
                if (resources == null) {
                    closeSubPageWithHttpErrorCode(statusCode);
                    return;
                }
                controller.getMainActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        showRoster(resources.resourcesList);
                    }
                });
                runnable.run();
                setWaitViewVisible(false);
            }

            protected void requestResult(Object resources, int statusCode, String error) {
                handleRoster((ResourcesListResource) resources, statusCode, error);
            }
        });
    }

    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }
}

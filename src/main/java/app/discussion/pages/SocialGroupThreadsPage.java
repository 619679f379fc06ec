/*
 * The presenter cannot be built until the group is fetched. The first UI refresh therefore
 * requests the group by the stored ID. On the UI thread it then builds the threads presenter,
 * binds it to the page view, fills the list and hides the wait view. Later refreshes only refresh
 * the existing presenter's list and then run the completion callback.
 */
package app.discussion.pages;

import android.view.View;

import app.analytics.Screen;
import app.discussion.presenters.SocialCommentListBase;
import app.discussion.presenters.SocialGroupThreadsList;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.selection.GroupScopedPage;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

// Home page of a discussion group: loads the group, then lists its threads.
public class SocialGroupThreadsPage extends SubPage {

    private final long groupId;
    /**
     * Stays null until the group request returns; while null, refreshUIImpl takes the loading
     * path.
     */
    private SocialGroupThreadsList presenter;

    public SocialGroupThreadsPage(MainViewController controller, long groupId) {
        super(controller);
        this.groupId = groupId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_COURSE_DISCUSSIONS_HOME;
    }

    @Override
    protected int getLayoutID() {
        return LayoutIds.threads_list_page;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "_threads";
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.group_threads_title;
    }

    /**
     * View binding waits until the presenter exists, after the group has loaded.
     */
    @Override
    protected void initComponents(View view) {}

    @Override
    protected void refreshUIImpl(final Runnable completeExecution) {
        if (presenter != null) {
            presenter.refreshList();
            completeExecution.run();
        } else {
            controller.getApiClient().getSocialGroupBySchoolCourseId(groupId, new GetRequestCallBack() {
                protected void onResourcesLoaded(ResourcesListResource listResource) {
                    // A null or empty result leaves socialGroup null; otherwise the first resource
                    // is taken as the group.
                    final SocialGroup socialGroup = listResource == null || listResource.resourcesList.isEmpty() ? null : (SocialGroup) listResource.resourcesList.get(0);

                    // Presenter creation and view binding are posted to the UI thread through
                    // runOnUiThread.
                    controller.getMainActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // With no group, the list kind gets -1 in place of the group's maximum
                            // message length.
                            presenter = new SocialGroupThreadsList(controller, SocialGroupThreadsPage.this, socialGroup, new SocialCommentListBase.ListKind(socialGroup == null ? -1 : GroupScopedPage.getMaxMessageLength(socialGroup)));
                            presenter.bindViews(view);
                            presenter.refreshList();
                            setWaitViewVisible(false);
                        }
                    });
                }

                @Override
                protected void requestResult(Object result) {
                    // Every result is cast to a resources list and passed to onResourcesLoaded.
                    onResourcesLoaded((ResourcesListResource) result);
                }
            });
        }
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        refreshUI();
    }

}

/*
 * Loads the threads of one social group into the feed list, filtered by the current search text,
 * and keeps an empty-state footer in step. setGroupId sets the group and, on the UI thread, shows
 * dividers and enables pull-to-refresh only while a group is set. fetchRange reads the search
 * query and group id for each page. With no group it falls back to runLoad. It returns an empty
 * page when the group is unknown locally or its wall is disabled. Otherwise it calls the remote
 * API and passes the response to runLoadFromSource.
 */
package app.comments;

import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import feed.BaseFeedView;
import feed.FeedHeader;

import java.util.ArrayList;

public class SocialGroupCommentsPage extends SocialThreadWallBase {
    private final FeedHeader footer;
    private final BaseFeedView filterSource;
    private final PullToRefreshListViewContainer refreshContainer;
    /**
     * A null value means no group is chosen; fetchRange then uses runLoad.
     */
    private Long groupId = null;

    public SocialGroupCommentsPage(MainViewController ctrl, final BasePage pageNavigator, final BaseFeedView filterSource, PullToRefreshListViewContainer listViewContainer, FeedHeader footer, Long minTimestamp) {
        super(ctrl, pageNavigator, listViewContainer, minTimestamp);
        this.filterSource = filterSource;
        this.footer = footer;
        this.refreshContainer = listViewContainer;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
        app.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Reads the field when the runnable runs, so the latest group decides divider
                // height: 1 with a group, 0 without.
                listView.setDividerHeight(SocialGroupCommentsPage.this.groupId == null ? 0 : 1);
                refreshContainer.setPullToRefreshMotionEnabled(SocialGroupCommentsPage.this.groupId != null);
            }
        });
    }

    @Override public void onLoadComplete() {
        // Hides the footer once loading completes.
        footer.updateView(app.getActivity(), false, -1, -1);
    }

    @Override protected void fetchRange(final int offset, final int limit, final Runnable success, final Runnable fail) {
        final String searchQuery = filterSource.getSearchQuery();
        // Copied to a local so that a concurrent setGroupId cannot change which group this request
        // checks and loads.
        final Long groupId = this.groupId;
        if (groupId == null) {
            runLoad(offset, limit, success, fail);
            return;
        }
        final SocialGroup group = app.getAppState().getSocialState().getSocialGroupById(groupId);
        // An unknown group or one with a disabled wall yields an empty page without a network
        // call, and the footer is hidden.
        if (group == null || SocialGroup.isWallDisabled(group)) {
            finishLoad(offset, limit, success, fail, new ArrayList<>());
            footer.updateView(app.getActivity(), false, -1, -1);
            return;
        }
        app.getRemoteApi().getSocialGroupThreads(groupId, offset, limit, searchQuery, new GetRequestCallBack<ResourcesListResource<? extends WallPost>>() {
            @Override protected void requestResult(final ResourcesListResource<? extends WallPost> listResource) {
                runLoadFromSource(offset, limit, success, fail, listResource);
                // Only the first page, offset 1, updates the footer.
                if (offset == 1) {
                    app.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list with a non-empty query shows noSearchResults. An empty
                            // list with no query shows noPosts. A null response or a non-empty
                            // list hides the footer.
                            if (listResource != null && listResource.resourcesList.isEmpty()) {
                                int noPostKeyId = !CommonUtils.isEmpty(searchQuery) ? ResourceIds2.noSearchResults : ResourceIds2.noPosts;
                                footer.updateView(app.getActivity(), true, DrawableIds.emptyIcon, noPostKeyId);
                            } else {
                                footer.updateView(app.getActivity(), false, -1, -1);
                            }
                        }
                    });
                }
            }
        });
    }
}

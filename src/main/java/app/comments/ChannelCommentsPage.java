/*
 * Loads the posts of one channel into the feed list, filtered by the current search text, and
 * keeps an empty-state footer in step. setChannelId sets the channel and, on the UI thread, shows
 * dividers and enables pull-to-refresh only while a channel is set. fetchRange reads the search
 * query and channel id for each page request. With no channel it falls back to runLoad. With a
 * channel unknown to the social state it finishes with an empty list. Otherwise it calls the
 * remote API and passes the response to runLoadFromSource.
 */
package app.comments;

import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import feed.BaseFeedView;
import feed.FeedHeader;

import java.util.ArrayList;

public class ChannelCommentsPage extends ChannelPostWallBase {
    private final FeedHeader footer;
    private final BaseFeedView filterSource;
    private final PullToRefreshListViewContainer refreshContainer;
    /**
     * A null value means no channel is chosen; fetchRange then uses runLoad instead of the channel
     * API.
     */
    private Long channelId = null;

    public ChannelCommentsPage(MainViewController ctrl, final BasePage page, final BaseFeedView filterSource, PullToRefreshListViewContainer listViewContainer, FeedHeader footer, Long minTimestamp) {
        super(ctrl, page, listViewContainer, minTimestamp);
        this.filterSource = filterSource;
        this.footer = footer;
        this.refreshContainer = listViewContainer;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
        app.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The field is read when the runnable runs, so the most recently set channel
                // decides divider height: 1 with a channel, 0 without.
                listView.setDividerHeight(ChannelCommentsPage.this.channelId == null ? 0 : 1);
                refreshContainer.setPullToRefreshMotionEnabled(ChannelCommentsPage.this.channelId != null);
            }
        });
    }

    @Override public void onLoadComplete() {
        // Passing false with -1 for the icon and text hides the empty-state footer once loading
        // completes.
        footer.updateView(app.getActivity(), false, -1, -1);
    }

    @Override protected void fetchRange(final int offset, final int limit, final Runnable success, final Runnable fail) {
        final String searchQuery = filterSource.getSearchQuery();
        // Copied to a local so that a later setChannelId cannot change which channel this request
        // and its checks use.
        final Long channelId = this.channelId;
        if (channelId == null) {
            runLoad(offset, limit, success, fail);
            return;
        }
        // A channel missing from the local social state gets an empty page without a network call,
        // and the footer is hidden.
        if (app.getAppState().getSocialState().getChannel(channelId) == null) {
            finishLoad(offset, limit, success, fail, new ArrayList<>());
            footer.updateView(app.getActivity(), false, -1, -1);
            return;
        }
        app.getRemoteApi().getChannelPosts(channelId, offset, limit, searchQuery, new GetRequestCallBack<ResourcesListResource<? extends WallPost>>() {
            @Override protected void requestResult(final ResourcesListResource<? extends WallPost> listResource) {
                runLoadFromSource(offset, limit, success, fail, listResource);
                // Offset 1 is treated as the first page, and only then is the footer updated.
                if (offset == 1) {
                    app.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty list with the query "abc" shows noSearchResults. An empty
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

/*
 * Supplies the thread-level hooks for a SocialCommentListBase that shows the threads of one
 * SocialGroup. Pages of threads are fetched with getSocialGroupThreads, keyed by thread id, and
 * rendered as UIBSocialGroupThreadRaw rows. Clicking a row opens a SocialGroupThreadPage with the
 * same list kind. The config sets no data source, so this list has no compose-and-post path, but
 * it enables loading of children. A page model listener forwards updated group comments to
 * onItemUpdated, and getItemId maps each such comment to its group_thread_id so it can be matched
 * to a thread row.
 */
package app.discussion.presenters;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.discussion.pages.SocialGroupThreadPage;
import app.events2.SocialEventAdapter;
import app.json.NullableResultCallback;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import com.jalladex.view.uicomponents.uiblock.UIBSocialGroupThreadRaw;

/**
 * Lists the threads of a social group.
 */
public class SocialGroupThreadsList extends SocialCommentListBase {
    public SocialGroupThreadsList(MainActivityController activityHost, final BasePage page, SocialGroup parent, ListKind listKind) {
        super(activityHost, page, parent, listKind);
        // Each group comment update reported by the page is passed unchanged to onItemUpdated;
        // getItemId below resolves the comment to its thread id.
        this.page.addModelListener(new SocialEventAdapter() {
            @Override
            public void onGroupCommentUpdated(SocialGroupComment comment) {
                SocialGroupThreadsList.this.onItemUpdated(comment);
            }
        });
    }

    @Override
    public SocialCommentListBase.ListConfig createConfig(ListKind kind) {
        return new SocialCommentListBase.ListConfig(kind).setCanLoadChildren(true);
    }

    @Override
    protected void fetchPage(Object item, int startIndex, int maxCount, NullableResultCallback callback) {
        loadGroupThreads((SocialGroup) item, startIndex, maxCount, callback);
    }

    @Override
    protected long getItemKey(Object item) {
        return getThreadId((SocialGroupThread) item);
    }

    @Override
    Long getPostId(AbstractUIBSocialPost.Params paramsRaw) {
        // Extracts the thread id only from thread view params; any other params kind yields null.
        if (paramsRaw instanceof AbstractUIBSocialGroupThread.Params) {
            AbstractUIBSocialGroupThread.Params params = (AbstractUIBSocialGroupThread.Params) paramsRaw;
            return params.socialGroupThread.id;
        }
        return null;
    }

    @Override
    Long getItemId(Object comment) {
        // Maps a comment to the thread it belongs to. For example, a comment with group_thread_id
        // 42 resolves to the row that getItemKey keys as 42.
        return getCommentThreadId((SocialGroupComment) comment);
    }

    @Override
    boolean isSupportedPost(AbstractUIBSocialPost.Params paramsRaw) {
        return paramsRaw instanceof AbstractUIBSocialGroupThread.Params;
    }

    @Override
    protected AbstractUIBSocialPost.Params createRootParams(Object commentObj) {
        return createGroupViewParams((SocialGroup) commentObj);
    }

    protected AbstractUIBSocialPost.Params createThreadParams(final SocialGroupThread socialGroupThread, SocialGroupThread selectedItem, SocialGroupThread followingItem) {
        // socialGroupThread is final because the click listener captures it. The opened page
        // receives this list's config.type, so it shows the same list kind.
        UIBSocialGroupThreadRaw.Params params = new UIBSocialGroupThreadRaw.Params(this.activityHost.getActivity(), socialGroupThread);
        params.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override
            public void onClickImpl(View v2, ActionCallback uiCallback) {
                MainViewController pageNavigator = SocialGroupThreadsList.this.activityHost.getPageNavigator();
                pageNavigator.openPage2(new SocialGroupThreadPage(pageNavigator, socialGroupThread, SocialGroupThreadsList.this.config.type));
                uiCallback.execute();
            }
        });
        // Long thread text is cut with an ellipsis, so each row stays compact in the list.
        params.setTextEllipsized(true);
        return params;
    }

    protected void loadGroupThreads(SocialGroup wallPostInfo, int startIndex, int maxCount, final NullableResultCallback callback) {
        GetRequestCallBack getRequestCallback = new GetRequestCallBack() {
            protected void handleResult(ResourcesListResource resources) {
                callback.result(resources == null ? null : resources.resourcesList);
            }

            @Override
            protected void requestResult(Object result) {
                handleResult((ResourcesListResource) result);
            }
        };
        // The null argument fills the request's fourth parameter. Results arrive through
        // requestResult, and a null resource list becomes a null result for callback.
        this.activityHost.getServerRequests().getSocialGroupThreads(wallPostInfo.id, startIndex, maxCount, null, getRequestCallback);
    }

    protected long getThreadId(SocialGroupThread thread) {
        return thread.id;
    }

    Long getCommentThreadId(SocialGroupComment comment) {
        return comment.group_thread_id;
    }

    protected AbstractUIBSocialPost.Params createGroupViewParams(SocialGroup group) {
        return null;
    }

    @Override
    protected AbstractUIBSocialPost.Params createPostParams(Object socialGroupThread, Object selectedItem, Object followingItem) {
        return createThreadParams((SocialGroupThread) socialGroupThread, (SocialGroupThread) selectedItem, (SocialGroupThread) followingItem);
    }
}

/*
 * Supplies the comment-level hooks for a SocialCommentListBase that shows the comments of one
 * SocialGroupThread, with each comment's replies loadable beneath it. Top-level comments are paged
 * from the server with getSocialGroupThreadComments, while loadChildren fetches all sub-comments
 * of one comment in a single request. Sub-comments are rendered through toPostParams and top-level
 * comments through createPostParams. A comment row can either toggle its replies in place or open
 * a SocialGroupCommentPage for replying. A CommentDataSource lets the signed-in user build and
 * post a new thread comment, and a page listener feeds newly added sub-comments to onItemUpdated,
 * where getItemId yields their parent comment id.
 */
package app.discussion.presenters;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.discussion.pages.SocialGroupCommentPage;
import app.events2.SocialEventAdapter;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupThread;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import integration.AcademicIntegration;
import tuple.Pair;

/**
 * Lists the comments of a social group thread, together with their sub-comments.
 */
public class ThreadCommentsList extends SocialCommentListBase {
    public ThreadCommentsList(MainActivityController activityHost, final BasePage page, SocialGroupThread parent, ListKind listKind) {
        super(activityHost, page, parent, listKind);
        // Reacts only to sub-comment additions. getItemId maps the added reply to its comment_id
        // so it can be matched to its parent comment's row.
        this.page.addModelListener(new SocialEventAdapter() {
            @Override
            public void onSubCommentAdded(SocialGroupSubComment subComment) {
                ThreadCommentsList.this.onItemUpdated(subComment);
            }
        });
    }

    @Override
    protected AbstractUIBSocialPost.Params toPostParams(Object commentObj) {
        return createSubCommentViewParams((SocialGroupSubComment) commentObj);
    }

    @Override
    public SocialCommentListBase.ListConfig createConfig(ListKind kind) {
        // buildComment and submitComment cast the parent to SocialGroupThread, so this data source
        // creates new top-level comments, not replies.
        return new SocialCommentListBase.ListConfig(kind).setDataSource(new SocialCommentListBase.CommentDataSource() {
            @Override
            Object buildComment(Object parent, String message) {
                return buildThreadComment((SocialGroupThread) parent, message);
            }

            @Override
            void submitComment(Object parent, String message, ResultCallback callback) {
                submitThreadComment((SocialGroupThread) parent, message, callback);
            }

            // Returns null when no user is signed in. Otherwise it returns a local comment
            // carrying the user's id, the thread id and the username, which is not yet sent.
            SocialGroupComment buildThreadComment(SocialGroupThread thread, String message) {
                User u = ThreadCommentsList.this.activityHost.getAuthService().getCurrentUser();
                if (u == null) {
                    return null;
                }
                SocialGroupComment item = new SocialGroupComment(u.id, thread.id, u.username, message);
                return item;
            }

            void submitThreadComment(SocialGroupThread thread, String message, final ResultCallback callback) {
                // When no user is signed in, nothing is posted and callback is not called.
                User user = ThreadCommentsList.this.activityHost.getAuthService().getCurrentUser();
                if (user == null) {
                    return;
                }
                // A missing course integration or a missing account gives a null academic account
                // id, which is still sent with the post.
                AcademicIntegration currentIntegration = ThreadCommentsList.this.activityHost.getSessionController().getCourseAccount();
                AcademicAccount account = currentIntegration != null ? currentIntegration.getAccount() : null;
                Long academicAccountId = account != null ? account.id : null;
                PostRequestCallBack postRequestCallback = new PostRequestCallBack() {
                    protected void handleResult(final SocialGroupComment comment, final int responseCode, String responseMessage) {
                        // The result is reposted to the UI thread. The Pair holds the response
                        // code first and the created comment second.
                        ThreadCommentsList.this.activityHost.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.result(new Pair(Integer.valueOf(responseCode), comment));
                            }
                        });
                    }

                    @Override
                    protected void requestResult(Object result, int responseCode, String responseMessage) {
                        handleResult((SocialGroupComment) result, responseCode, responseMessage);
                    }
                };
                // The null argument fills the request's fourth parameter.
                ThreadCommentsList.this.activityHost.getServerRequests().postSocialGroupThreadComment(academicAccountId, thread.id, message, null, postRequestCallback);
            }
        });
    }

    @Override
    protected void fetchPage(Object item, int startIndex, int maxCount, NullableResultCallback callback) {
        loadThreadComments((SocialGroupThread) item, startIndex, maxCount, callback);
    }

    @Override
    protected void loadChildren(Object comment, NullableResultCallback callback) {
        loadCommentReplies((SocialGroupComment) comment, callback);
    }

    @Override
    protected long getItemKey(Object item) {
        return getSocialGroupCommentId((SocialGroupComment) item);
    }

    @Override
    Long getPostId(AbstractUIBSocialPost.Params paramsRaw) {
        // Returns the comment's own id only when the params wrap a top-level SocialGroupComment;
        // sub-comment params and other params kinds give null.
        if (paramsRaw instanceof AbstractUIBSocialGroupComment.Params) {
            WallComment feedPost = ((AbstractUIBSocialGroupComment.Params) paramsRaw).feedPostComment;
            if (feedPost instanceof SocialGroupComment) {
                return ((SocialGroupComment) feedPost).id;
            }
        }
        return null;
    }

    @Override
    Long getCommentId(AbstractUIBSocialPost.Params paramsRaw) {
        // Complements getPostId. For params wrapping a SocialGroupSubComment it returns the
        // parent's comment_id, so a reply row resolves to the comment it sits under.
        if (paramsRaw instanceof AbstractUIBSocialGroupComment.Params) {
            WallComment feedPost = ((AbstractUIBSocialGroupComment.Params) paramsRaw).feedPostComment;
            if (feedPost instanceof SocialGroupSubComment) {
                return ((SocialGroupSubComment) feedPost).comment_id;
            }
        }
        return null;
    }

    @Override
    Long getItemId(Object comment) {
        // Casts to SocialGroupSubComment, so it must receive only replies, such as those from the
        // sub-comment listener. For example, a reply with comment_id 7 maps to the comment that
        // getItemKey keys as 7.
        return getSubCommentParentIdOf((SocialGroupSubComment) comment);
    }

    @Override
    boolean isSupportedPost(AbstractUIBSocialPost.Params paramsRaw) {
        // Only top-level comment params count as supported. Sub-comment params are rejected even
        // though they use the same params class.
        if (paramsRaw instanceof AbstractUIBSocialGroupComment.Params) {
            return ((AbstractUIBSocialGroupComment.Params) paramsRaw).feedPostComment instanceof SocialGroupComment;
        }
        return false;
    }

    @Override
    protected AbstractUIBSocialPost.Params createRootParams(Object commentObj) {
        return createThreadSummaryViewParams((SocialGroupThread) commentObj);
    }

    protected AbstractUIBSocialPost.Params createCommentParams(final SocialGroupComment comment, SocialGroupComment selectedItem, SocialGroupComment followingItem) {
        // The selection flag is reference equality with selectedItem, while the following flag
        // compares ids.
        return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(this.activityHost.getActivity(), false, comment, comment == selectedItem, followingItem != null && followingItem.id == comment.id)
                .setOnCommentsClickAction(new ClickListener(AnalyticsAction.THREAD_COMMENTS_VIEW) {
            @Override
            public void onClickImpl(View v2, ActionCallback uiCallback) {
                // The comments action calls toggleChildren for this comment, which works with
                // loadChildren above to show or hide its replies.
                ThreadCommentsList.this.toggleChildren(comment);
                uiCallback.execute();
            }
        }).setOnReplyClickAction(new ClickListener(AnalyticsAction.THREAD_COMMENT_REPLY) {
            @Override
            public void onClickImpl(View v2, ActionCallback uiCallback) {
                // The reply action instead opens a SocialGroupCommentPage for this comment with
                // the same list kind.
                MainViewController pageNavigator = ThreadCommentsList.this.activityHost.getPageNavigator();
                pageNavigator.openPage2(new SocialGroupCommentPage(pageNavigator, comment, ThreadCommentsList.this.config.type));
                uiCallback.execute();
            }
        });
    }

    protected AbstractUIBSocialPost.Params createSubCommentViewParams(SocialGroupSubComment permanentCommentResourceModel) {
        return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(this.activityHost.getActivity(), false, permanentCommentResourceModel, false, false);
    }

    protected void loadThreadComments(SocialGroupThread wallPostInfo, int startIndex, int maxCount, final NullableResultCallback callback) {
        GetRequestCallBack getRequestCallback = new GetRequestCallBack() {
            protected void handleResult(ResourcesListResource resources) {
                // A null resource list reaches callback as null, not as an empty list.
                callback.result(resources == null ? null : resources.resourcesList);
            }

            @Override
            protected void requestResult(Object result) {
                handleResult((ResourcesListResource) result);
            }
        };
        this.activityHost.getServerRequests().getSocialGroupThreadComments(wallPostInfo.id, startIndex, maxCount, getRequestCallback);
    }

    protected void loadCommentReplies(SocialGroupComment comment, final NullableResultCallback callback) {
        // Uses the same null-passing handler as loadThreadComments, but with no paging arguments.
        GetRequestCallBack getRequestCallback = new GetRequestCallBack() {
            protected void handleResult(ResourcesListResource resources) {
                callback.result(resources == null ? null : resources.resourcesList);
            }

            @Override
            protected void requestResult(Object result) {
                handleResult((ResourcesListResource) result);
            }
        };
        this.activityHost.getServerRequests().getAllSocialGroupCommentSubComments(comment.id, getRequestCallback);
    }

    protected long getSocialGroupCommentId(SocialGroupComment comment) {
        return comment.id;
    }

    Long getSubCommentParentIdOf(SocialGroupSubComment subComment) {
        return subComment.comment_id;
    }

    protected AbstractUIBSocialPost.Params createThreadSummaryViewParams(SocialGroupThread thread) {
        // The root block is a summary view of the thread itself, shown above its comments.
        return AbstractUIBSocialGroupThread.createSummaryViewParamsFromSocialGroupThread(this.activityHost.getActivity(), thread);
    }

    @Override
    protected AbstractUIBSocialPost.Params createPostParams(Object comment, Object selectedItem, Object followingItem) {
        return createCommentParams((SocialGroupComment) comment, (SocialGroupComment) selectedItem, (SocialGroupComment) followingItem);
    }
}

/*
 * Supplies the reply-level hooks for a SocialCommentListBase that shows the sub-comments under one
 * SocialGroupComment. Pages of replies come from getSocialGroupCommentSubCommentsPage and are
 * handed back as a list, or as null. Each reply is keyed by its id and turned into view params
 * through createViewParamsFromSocialGroupComment. A CommentDataSource built in createConfig lets
 * the list create a local reply for the signed-in user and post it to the server. The response
 * code and the created sub-comment are then delivered on the UI thread.
 */
package app.discussion.presenters;

import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.post.callback.PostRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialGroupComment;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBSocialPost;
import integration.AcademicIntegration;
import tuple.Pair;

/**
 * Lists the sub-comments (replies) of a social group comment.
 */
public class CommentRepliesList extends SocialCommentListBase {
    public CommentRepliesList(MainActivityController activityHost, BasePage page, SocialGroupComment parent, ListKind listKind) {
        super(activityHost, page, parent, listKind);
    }

    @Override
    public SocialCommentListBase.ListConfig createConfig(ListKind kind) {
        // The data source is the only thing this config customises. buildComment and submitComment
        // cast the parent to SocialGroupComment, so they must be given a comment, not a thread or
        // a group.
        return new SocialCommentListBase.ListConfig(kind).setDataSource(new SocialCommentListBase.CommentDataSource() {
            @Override
            Object buildComment(Object parent, String message) {
                return buildReply((SocialGroupComment) parent, message);
            }

            @Override
            void submitComment(Object parent, String message, ResultCallback callback) {
                submitReply((SocialGroupComment) parent, message, callback);
            }

            // Returns null when no user is signed in. Otherwise it returns a new sub-comment under
            // parent.id with the current username, built only in memory, and nothing is sent here.
            SocialGroupSubComment buildReply(SocialGroupComment parent, String message) {
                User u = CommentRepliesList.this.activityHost.getAuthService().getCurrentUser();
                if (u == null) {
                    return null;
                }
                SocialGroupSubComment item = new SocialGroupSubComment(parent.id, u.username, message);
                return item;
            }

            // Also returns early when no user is signed in; in that case no request is made and
            // callback is not called.
            void submitReply(SocialGroupComment parent, String message, final ResultCallback callback) {
                User user = CommentRepliesList.this.activityHost.getAuthService().getCurrentUser();
                if (user == null) {
                    return;
                }
                // The academic account id is optional: a missing course integration or a missing
                // account yields a null id, which is passed to the post request unchanged.
                AcademicIntegration currentIntegration = CommentRepliesList.this.activityHost.getSessionController().getCourseAccount();
                AcademicAccount account = currentIntegration != null ? currentIntegration.getAccount() : null;
                Long academicAccountId = account != null ? account.id : null;
                PostRequestCallBack postRequestCallback = new PostRequestCallBack() {
                    protected void handleResult(final SocialGroupSubComment subComment, final int responseCode, String responseMessage) {
                        // The server result is reposted to the UI thread so that callback runs
                        // there. The Pair carries the response code first and the created
                        // sub-comment second.
                        CommentRepliesList.this.activityHost.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                callback.result(new Pair(Integer.valueOf(responseCode), subComment));
                            }
                        });
                    }

                    @Override
                    protected void requestResult(Object result, int responseCode, String responseMessage) {
                        handleResult((SocialGroupSubComment) result, responseCode, responseMessage);
                    }
                };
                CommentRepliesList.this.activityHost.getServerRequests().postSocialGroupThreadSubComment(academicAccountId, parent.id, message, postRequestCallback);
            }
        });
    }

    @Override
    protected void fetchPage(Object item, int startIndex, int maxCount, NullableResultCallback callback) {
        // startIndex and maxCount are forwarded unchanged to the server request for the parent
        // comment's replies.
        loadReplies((SocialGroupComment) item, startIndex, maxCount, callback);
    }

    @Override
    protected long getItemKey(Object item) {
        return getSubCommentId((SocialGroupSubComment) item);
    }

    /**
     * Accepts only comment view params whose wrapped post is a SocialGroupSubComment; top-level
     * comment params and any other params kind are rejected.
     */
    @Override
    boolean isSupportedPost(AbstractUIBSocialPost.Params paramsRaw) {
        if (paramsRaw instanceof AbstractUIBSocialGroupComment.Params) {
            return ((AbstractUIBSocialGroupComment.Params) paramsRaw).feedPostComment instanceof SocialGroupSubComment;
        }
        return false;
    }

    @Override
    protected AbstractUIBSocialPost.Params createRootParams(Object commentObj) {
        return createCommentViewParams((SocialGroupComment) commentObj);
    }

    /**
     * The fourth argument is true only when subComment is the very same object as selectedItem,
     * since it is a reference comparison. The fifth is true when followingItem is present and has
     * the same id as subComment.
     */
    protected AbstractUIBSocialPost.Params createSubCommentParams(SocialGroupSubComment subComment, SocialGroupSubComment selectedItem, SocialGroupSubComment followingItem) {
        return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(this.activityHost.getActivity(), false, subComment, subComment == selectedItem, followingItem != null && followingItem.id == subComment.id);
    }

    protected void loadReplies(SocialGroupComment parent, int startIndex, int maxCount, final NullableResultCallback callback) {
        GetRequestCallBack getRequestCallback = new GetRequestCallBack() {
            // A null resource list reaches callback as null rather than as an empty list, so the
            // receiver must handle both.
            protected void handleResult(ResourcesListResource resources, int responseCode, String responseMessage) {
                callback.result(resources == null ? null : resources.resourcesList);
            }

            @Override
            protected void requestResult(Object result, int responseCode, String responseMessage) {
                handleResult((ResourcesListResource) result, responseCode, responseMessage);
            }
        };
        this.activityHost.getServerRequests().getSocialGroupCommentSubCommentsPage(parent.id, startIndex, maxCount, getRequestCallback);
    }

    protected long getSubCommentId(SocialGroupSubComment comment) {
        return comment.id;
    }

    protected AbstractUIBSocialPost.Params createCommentViewParams(SocialGroupComment permanentCommentResourceModel) {
        // The root comment is built with true as the second argument and false for both selection
        // flags, unlike the reply rows.
        return AbstractUIBSocialGroupComment.createViewParamsFromSocialGroupComment(this.activityHost.getActivity(), true, permanentCommentResourceModel, false, false);
    }

    @Override
    protected AbstractUIBSocialPost.Params createPostParams(Object subComment, Object selectedItem, Object followingItem) {
        return createSubCommentParams((SocialGroupSubComment) subComment, (SocialGroupSubComment) selectedItem, (SocialGroupSubComment) followingItem);
    }
}

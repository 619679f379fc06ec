/*
 * Adapts social group thread comments to the generic comment list in PostCommentsBase. Each
 * WallPost hook casts to SocialGroupComment and delegates to a typed helper. Likes are read from a
 * three-state user_like field, the author type is always USER, and the lock hook returns null. The
 * constructor routes group comment and thread events to the base class's update, add, refresh,
 * remove and post-update paths. Remote fetches turn API callbacks into NullableResultCallback
 * results. Every hook casts, so items must be SocialGroupComment and the post field must be a
 * SocialGroupThread.
 */
package app.comments;

import app.events2.SocialEventAdapter;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.interaction.SocialGroupCommentDeleter;
import app.interaction.SocialGroupCommentLikeToggler;
import app.json.NullableResultCallback;
import app.model2.ProfileSection;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import wall.edit.CommentEditPage;

/**
 * Mirrors the channel variant hook for hook; only the field names, API calls, permissions and edit
 * page differ.
 */
public abstract class SocialGroupCommentsBase extends PostCommentsBase {
    @Override
    protected int getLikeCount(WallPost post) {
        return getLikesCount((SocialGroupComment) post);
    }

    @Override
    protected ReadyRichText getRichText(WallPost post) {
        return getMessageRichText((SocialGroupComment) post);
    }

    protected String getAuthorInfo(SocialGroupComment comment) {
        // The avatar URL is derived from the whole comment, unlike the channel variant, which
        // passes member_info.
        return ProfileSection.ProfileViewHolder.thumbUrl(comment);
    }

    @Override
    protected String getAuthorAvatarUrl(WallPost post) {
        return getAuthorInfo((SocialGroupComment) post);
    }

    protected CharSequence getDisplayName(SocialGroupComment comment) {
        return comment.display_name;
    }

    @Override
    protected CharSequence getTimeLabel(WallPost post) {
        // The time-label hook is answered with the comment's display_name field.
        return getDisplayName((SocialGroupComment) post);
    }

    protected long getCommentId(SocialGroupComment comment) {
        return comment.id;
    }

    @Override
    protected long getPostUid(WallPost post) {
        return getCommentId((SocialGroupComment) post);
    }

    protected boolean hasAuthorBadge(SocialGroupComment comment) {
        return comment.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean hasMedia(WallPost post) {
        // hasMedia reports whether the author has the CC user badge.
        return hasAuthorBadge((SocialGroupComment) post);
    }

    protected boolean isLikedByCurrentUser(SocialGroupComment comment) {
        // user_like is 1 when the current user liked the comment; -1 is read as the opposite state
        // below, and any other value counts as neither.
        return comment.user_like == 1;
    }

    @Override
    protected boolean isLiked(WallPost post) {
        return isLikedByCurrentUser((SocialGroupComment) post);
    }

    protected boolean isDislikedByCurrentUser(SocialGroupComment comment) {
        return comment.user_like == -1;
    }

    @Override
    protected boolean isFlagged(WallPost post) {
        // The flagged hook is true when user_like is -1, so a value of 1 or 0 gives false.
        return isDislikedByCurrentUser((SocialGroupComment) post);
    }

    protected Boolean isApproved(SocialGroupComment comment) {
        // Always null, so the lock hook reports no value for any group comment.
        return null;
    }

    @Override
    protected Boolean isPostLocked(WallPost post) {
        return isApproved((SocialGroupComment) post);
    }

    protected void sendCommentLike(SocialGroupComment commentThread, final int offset, final int limit, final NullableResultCallback cb) {
        // Likers are paged by offset and limit using only the comment id; the response goes
        // straight to cb.
        app.getRemoteApi().getSocialGroupThreadCommentLikes(commentThread.id, offset, limit, cb);
    }

    @Override
    protected void fetchLikers(WallPost post, final int offset, final int limit, final NullableResultCallback cb) {
        sendCommentLike((SocialGroupComment) post, offset, limit, cb);
    }

    @Override
    protected void loadPost(long id, final NullableResultCallback cb) {
        // Fetches the parent thread by id; the static helper passes the thread, or its absence, on
        // to cb.
        app.getRemoteApi().getSocialGroupThread(id, new GetRequestCallBack<SocialGroupThread>() {
            @Override
            protected void requestResult(SocialGroupThread mentorThread) {
                NullableResultCallback.result(cb, mentorThread);
            }
        });
    }

    protected long getUserId(SocialGroupComment comment) {
        return comment.user_id;
    }

    @Override
    protected long getAuthorId(WallPost post) {
        return getUserId((SocialGroupComment) post);
    }

    protected CommunityMemberInterface.CommunityMemberType getUserType(SocialGroupComment comment) {
        // Every group comment author is reported as a USER, whatever the comment holds.
        return CommunityMemberInterface.CommunityMemberType.USER;
    }

    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(WallPost post) {
        return getUserType((SocialGroupComment) post);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        return getRepliesCount((SocialGroupComment) post);
    }

    @Override protected long getTimestamp(WallPost post) {
        return getAddedTime((SocialGroupComment) post);
    }

    protected long getAddedTime(SocialGroupComment comment) {
        // added_time is returned as stored, while the channel variant converts to epoch seconds
        // through a method.
        return comment.added_time;
    }


    protected int getRepliesCount(SocialGroupComment comment) {
        // Always 0, so the comment-count hook reports no replies unless a subclass overrides this.
        return 0;
    }

    protected int getLikesCount(SocialGroupComment comment) {
        // Reads the likes field directly.
        return comment.likes;
    }

    protected ReadyRichText getMessageRichText(SocialGroupComment comment) {
        return comment.comment;
    }


    /**
     * Registers the event listener on the page passed as pageNavigator.
     */
    protected SocialGroupCommentsBase(MainViewController ctrl, final BasePage pageNavigator, PullToRefreshListViewContainer listViewContainer, WallPostListAdapter parentAdapter, final SocialGroupThread post, Long minTimestamp) {
        super(ctrl, pageNavigator, listViewContainer, parentAdapter, post, minTimestamp);
        pageNavigator.addModelListener(new SocialEventAdapter() {
            @Override public void onGroupCommentAdded(SocialGroupComment comment) {
                // A newly added group comment is handed to updateItem.
                updateItem(comment);
            }

            @Override public void onGroupCommentUpdated(SocialGroupComment comment) {
                // An updated comment goes to onCommentAdded, which checks group_thread_id against
                // this thread before prepending it.
                onCommentAdded(comment);
            }

            @Override public void onSubRangeChanged(long start, long end) {
                // Sub-range changes only reload the thread.
                onCommentUpdated(start, end);
            }

            @Override public void onSelectionChanged(long commentId) {
                // The event's id is compared with this thread's uid, and a match closes the sub
                // page.
                onCommentRemoved(commentId);
            }

            @Override public void onThreadUpdated(SocialGroupThread socialGroup) {
                // The updated thread replaces the shown post only when its uid matches.
                onPostUpdated(socialGroup);
            }

        });
    }

    @Override protected long getParentId(WallComment comment) {
        return getGroupThreadId((SocialGroupComment) comment);
    }

    protected long getGroupThreadId(SocialGroupComment comment) {
        // group_thread_id links a comment to its thread; onCommentAdded uses it to ignore comments
        // of other threads.
        return comment.group_thread_id;
    }

    @Override protected void loadComments(final int offset, final int limit, final Runnable success, final Runnable fail, final NullableResultCallback cb) {
        // Comments are requested by the thread id alone, so post must be a SocialGroupThread.
        app.getRemoteApi().getSocialGroupThreadComments(((SocialGroupThread) post).id, offset, limit, new GetRequestCallBack<ResourcesListResource<SocialGroupComment>>() {
            @Override
            protected void requestResult(ResourcesListResource<SocialGroupComment> comments) {
                // A null response is passed on as null, which leaves the base class's first-load
                // refresh pending.
                if (comments == null) {
                    cb.result(null);
                } else {
                    cb.result(comments.resourcesList);
                }
            }
        });
    }

    @Override protected boolean isCommentVisible(WallPost post) {
        // The comment control's visibility comes from isNestedReplyAllowed, which returns false
        // here.
        return isNestedReplyAllowed((SocialGroupComment) post);
    }

    @Override
    protected ResourceDeleter getDeleteAction(WallPost post) {
        return createCommentAction((SocialGroupComment) post);
    }

    protected ResourceDeleter createCommentAction(SocialGroupComment post) {
        // The deleter receives the thread id as well as the comment.
        return new SocialGroupCommentDeleter(app, post, ((SocialGroupThread) this.post).id);
    }

    @Override
    protected LikeToggler getLikeAction(WallPost post) {
        return createCommentBinder((SocialGroupComment) post);
    }

    protected LikeToggler createCommentBinder(SocialGroupComment comment) {
        return new SocialGroupCommentLikeToggler(app, comment);
    }

    @Override
    protected boolean isLikeVisible(WallPost post) {
        return canReplyToComment((SocialGroupComment) post);
    }

    protected boolean canReplyToComment(SocialGroupComment post) {
        // Always true, so the like control is shown for every group comment.
        return true;
    }

    protected boolean isNestedReplyAllowed(SocialGroupComment comment) {
        return false;
    }

    @Override
    protected void editPost(WallPost post) {
        openCommentDetail((SocialGroupComment) post);
    }

    protected void openCommentDetail(SocialGroupComment comment) {
        // The edit page needs the thread's group_id as well as the comment.
        pageNavigator.openPage(new CommentEditPage(host, ((SocialGroupThread) post).group_id, comment));
    }

    @Override
    protected void flagPost(WallPost post) {
        hideComment((SocialGroupComment) post);
    }

    protected void hideComment(SocialGroupComment comment) {
        // Flagging a group comment sets its like state to FALSE through the like API, with a null
        // callback.
        app.getRemoteApi().setSocialGroupThreadCommentLike(comment.id, Boolean.FALSE, null);
    }
}

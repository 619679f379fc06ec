/*
 * Adapts channel comments to the generic comment list in PostCommentsBase. Each overridden hook
 * takes a WallPost, casts it to ChannelComment and passes it to a typed helper that reads one
 * field or asks CommunityPermissions. The constructor registers a SocialEventAdapter on the page,
 * so model events about channel comments and the parent ChannelPost reach the base class's update,
 * add, refresh, remove and post-update paths. Remote calls go through app.getRemoteApi(), and
 * their callbacks are turned into NullableResultCallback results. Every hook casts, so list items
 * must be ChannelComment instances and the post field must be a ChannelPost.
 */
package app.comments;

import app.events2.SocialEventAdapter;
import app.interaction.ChannelCommentDeleter;
import app.interaction.ChannelCommentLikeToggler;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.community.CommunityPermissions;
import app.json.NullableResultCallback;
import app.model2.ProfileSection;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.WallComment;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import wall.edit.ChannelPostEditPage;

/**
 * Each WallPost hook is paired with a typed protected helper, so a subclass can override the
 * ChannelComment version instead of casting itself.
 */
public abstract class ChannelCommentsBase extends PostCommentsBase {

    @Override
    protected int getLikeCount(WallPost post) {
        // The like count shown on a row comes from the comment's getLikesCount through
        // getLikesCount below.
        return getLikesCount((ChannelComment) post);
    }

    @Override
    protected ReadyRichText getRichText(WallPost post) {
        return getMessageRichText((ChannelComment) post);
    }

    protected String getAuthorInfo(ChannelComment comment) {
        // The avatar URL is derived from the comment's member_info by the profile view holder's
        // thumbUrl.
        return ProfileSection.ProfileViewHolder.thumbUrl(comment.member_info);
    }

    protected long getParentPostId(ChannelComment comment) {
        return comment.parent_post_id;
    }

    @Override
    protected String getAuthorAvatarUrl(WallPost post) {
        return getAuthorInfo((ChannelComment) post);
    }

    protected CharSequence getAuthorName(ChannelComment comment) {
        return comment.getAuthorDisplayName();
    }

    @Override
    protected CharSequence getTimeLabel(WallPost post) {
        // The time-label hook is answered with the author's display name from getAuthorName.
        return getAuthorName((ChannelComment) post);
    }

    protected long getCommentId(ChannelComment comment) {
        return comment.id;
    }

    @Override
    protected long getPostUid(WallPost post) {
        return getCommentId((ChannelComment) post);
    }

    protected boolean hasAuthorBadge(ChannelComment comment) {
        return comment.hasAuthorCCUserBadge();
    }

    @Override
    protected boolean hasMedia(WallPost post) {
        // hasMedia reports whether the comment's author has the CC user badge.
        return hasAuthorBadge((ChannelComment) post);
    }

    protected boolean isLikedByCurrentUser(ChannelComment comment) {
        // Liked state comes from the comment's own flag for the current user and is not tracked in
        // this adapter.
        return comment.hasCurrentUserLiked();
    }

    @Override
    protected boolean isLiked(WallPost post) {
        return isLikedByCurrentUser((ChannelComment) post);
    }

    protected boolean isFlaggedByCurrentUser(ChannelComment comment) {
        return comment.hasCurrentUserFlagged();
    }

    @Override
    protected boolean isFlagged(WallPost post) {
        return isFlaggedByCurrentUser((ChannelComment) post);
    }

    protected boolean canEditComment(ChannelComment post) {
        // Backs canDelete below; the answer comes from CommunityPermissions.canDeletePost, given
        // whether the current user wrote the comment.
        return CommunityPermissions.canDeletePost(app, post, isAuthoredByMe(post));
    }

    @Override
    protected boolean canDelete(WallPost post) {
        return canEditComment((ChannelComment) post);
    }

    protected boolean canDeleteComment(ChannelComment comment) {
        // Backs canEdit; the answer comes from CommunityPermissions.canEditPost with the same
        // authorship flag.
        return CommunityPermissions.canEditPost(app, comment, isAuthoredByMe(comment));
    }

    @Override
    protected boolean canEdit(WallPost post) {
        return canDeleteComment((ChannelComment) post);
    }

    protected boolean canReportComment(ChannelComment commentThread) {
        return CommunityPermissions.canReportPost(app, commentThread, isAuthoredByMe(commentThread));
    }

    @Override
    protected boolean canFlag(WallPost post) {
        return canReportComment((ChannelComment) post);
    }

    @Override
    protected Boolean isPostLocked(WallPost post) {
        // The lock hook returns the comment's is_approved value, boxed as a Boolean.
        return isApproved((ChannelComment) post);
    }

    protected Boolean isApproved(ChannelComment comment) {
        return comment.is_approved;
    }

    protected void sendCommentLike(ChannelComment post, final int offset, final int limit, final NullableResultCallback cb) {
        // Likers are paged by offset and limit and looked up by channel id plus comment id; the
        // API response goes straight to cb.
        app.getRemoteApi().getChannelPostLikes(post.channel_id, post.id, offset, limit, cb);
    }

    @Override
    protected void fetchLikers(WallPost post, final int offset, final int limit, final NullableResultCallback cb) {
        sendCommentLike((ChannelComment) post, offset, limit, cb);
    }

    @Override
    protected long getAuthorId(WallPost post) {
        return getMemberId((ChannelComment) post);
    }

    protected long getMemberId(ChannelComment comment) {
        return comment.member_id;
    }

    protected CommunityMemberInterface.CommunityMemberType getMemberType(ChannelComment comment) {
        // The numeric member_type code is mapped to the enum by getForMemberTypeCode.
        return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(comment.member_type);
    }

    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(WallPost post) {
        return getMemberType((ChannelComment) post);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        return getRepliesCount((ChannelComment) post);
    }

    @Override protected long getTimestamp(WallPost post) {
        return getAddedTime((ChannelComment) post);
    }

    protected long getAddedTime(ChannelComment comment) {
        return comment.getAddedTimeEpochSeconds();
    }

    protected int getRepliesCount(ChannelComment comment) {
        // Always 0, so the comment-count hook reports no replies unless a subclass overrides this.
        return 0;
    }

    protected int getLikesCount(ChannelComment comment) {
        return comment.getLikesCount();
    }

    protected ReadyRichText getMessageRichText(ChannelComment comment) {
        return comment.message_json;
    }

    /**
     * Registers the event listener on the page passed in, so events keep reaching this adapter
     * while that page holds the listener.
     */
    protected ChannelCommentsBase(MainViewController ctrl, BasePage page, PullToRefreshListViewContainer listViewContainer, WallPostListAdapter parentAdapter, final ChannelPost post, Long minTimestamp) {
        super(ctrl, page, listViewContainer, parentAdapter, post, minTimestamp);
        page.addModelListener(new SocialEventAdapter() {
            @Override public void onChannelCommentAdded(ChannelComment comment) {
                // A newly added channel comment is handed to updateItem.
                updateItem(comment);
            }

            @Override public void onChannelCommentUpdated(ChannelComment comment) {
                // An updated comment goes to onCommentAdded, which ignores comments of other
                // posts, prepends the comment and reloads the parent post.
                onCommentAdded(comment);
            }

            @Override public void onRangeChanged(long start, long end) {
                // Range changes only trigger a reload of the parent post; start and end are not
                // used there.
                onCommentUpdated(start, end);
            }

            @Override public void onThreadRemoved(long commentId) {
                // A removed thread id is compared with this post's uid, and a match closes the sub
                // page.
                onCommentRemoved(commentId);
            }

            @Override public void onChannelPostUpdated(ChannelPost channelPost) {
                // onPostUpdated swaps in the new post only when its uid matches the one shown.
                onPostUpdated(channelPost);
            }

        });
    }

    @Override
    protected void loadPost(long id, final NullableResultCallback cb) {
        // Fetches the parent ChannelPost by id; the static NullableResultCallback.result helper
        // delivers the result to cb.
        app.getRemoteApi().getChannelPost(id, new GetRequestCallBack<ChannelPost>() {
            @Override
            protected void requestResult(ChannelPost channelPost) {
                NullableResultCallback.result(cb, channelPost);
            }
        });
    }

    @Override protected long getParentId(WallComment comment) {
        return getParentPostId((ChannelComment) comment);
    }

    @Override protected void loadComments(final int offset, final int limit, final Runnable success, final Runnable fail, final NullableResultCallback cb) {
        // Comments are requested by the parent post's channel id and post id, so post must be a
        // ChannelPost here.
        app.getRemoteApi().getChannelComments(((ChannelPost) post).channel_id, ((ChannelPost) post).id, offset, limit, new GetRequestCallBack<ResourcesListResource<ChannelComment>>() {
            @Override
            protected void requestResult(ResourcesListResource<ChannelComment> comments) {
                // A null response is passed on as null; fetchRange in the base class then leaves
                // initialLoadPending set, so a later successful page still refreshes the parent
                // row.
                if (comments == null) {
                    cb.result(null);
                } else {
                    cb.result(comments.resourcesList);
                }
            }
        });
    }

    @Override protected boolean isCommentVisible(WallPost post) {
        // Visibility of the comment control comes from isNestedReplyAllowed, which returns false
        // here.
        return isNestedReplyAllowed((ChannelComment) post);
    }

    @Override
    protected ResourceDeleter getDeleteAction(WallPost post) {
        return createCommentAction((ChannelComment) post);
    }

    protected ResourceDeleter createCommentAction(ChannelComment post) {
        // The deleter receives the parent post's id as well as the comment.
        return new ChannelCommentDeleter(app, post, ((ChannelPost) this.post).id);
    }

    @Override
    protected LikeToggler getLikeAction(WallPost post) {
        return createCommentBinder((ChannelComment) post);
    }

    protected LikeToggler createCommentBinder(ChannelComment comment) {
        return new ChannelCommentLikeToggler(app, comment);
    }

    @Override
    protected boolean isLikeVisible(WallPost post) {
        return canReplyToComment((ChannelComment) post);
    }

    protected boolean canReplyToComment(ChannelComment post) {
        // Like visibility depends only on whether the current user may react in the comment's
        // channel, not on the comment itself.
        return CommunityPermissions.canReactOnPost(app, post.channel_id);
    }

    protected boolean isNestedReplyAllowed(ChannelComment comment) {
        return false;
    }

    @Override
    protected void editPost(WallPost post) {
        openCommentDetail((ChannelComment) post);
    }

    protected void openCommentDetail(ChannelComment comment) {
        // Editing opens a ChannelPostEditPage for the comment through the page navigator.
        pageNavigator.openPage(new ChannelPostEditPage(host, comment));
    }

    @Override
    protected void flagPost(WallPost post) {
        hideComment((ChannelComment) post);
    }

    protected void hideComment(ChannelComment comment) {
        // Flagging sends a channel post flag for the comment's id, with no callback, so the list
        // is not updated here.
        app.getRemoteApi().postChannelPostFlag(comment.id);
    }
}

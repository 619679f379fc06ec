/*
 * Adapts channel posts to the generic wall list. Each WallPostListAdapter hook casts the incoming
 * WallPost to ChannelPost and hands it to a protected channel helper, so a subclass can change one
 * field mapping by overriding that helper alone. Permission hooks ask CommunityPermissions with
 * the app, the post and isAuthoredByMe. Navigation hooks open pages through pageNavigator with
 * host, and network hooks go through app.getApiClient(). Every item passed in must be a
 * ChannelPost, or the casts throw ClassCastException.
 */
package app.comments;

import app.community.CommunityPermissions;
import app.interaction.ChannelPostDeleter;
import app.interaction.ChannelPostLikeToggler;
import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.json.NullableResultCallback;
import app.model2.ProfileSection;
import wall.edit.ChannelPostEditPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.CommentsPage;
import com.jalladex.view.page.community.wall.comments.CommentsTarget;

public abstract class ChannelPostWallBase extends WallPostListAdapter {
    /**
     * Passes every argument unchanged to WallPostListAdapter; this class declares no fields of its
     * own.
     */
    protected ChannelPostWallBase(MainViewController mainViewController, BasePage parentPageNavigator, PullToRefreshListViewContainer pullToRefreshListViewContainer, Long interactivityLimitedThreshold) {
        super(mainViewController, parentPageNavigator, pullToRefreshListViewContainer, interactivityLimitedThreshold);
    }

    @Override
    protected int getLikeCount(WallPost post) {
        return getChannelLikeCount((ChannelPost) post);
    }

    @Override
    protected ReadyRichText getRichText(WallPost post) {
        return getChannelMessage((ChannelPost) post);
    }

    @Override
    protected String getAuthorAvatarUrl(WallPost post) {
        // The avatar hook is filled from the author's thumbnail URL, which
        // ProfileViewHolder.thumbUrl derives from member_info.
        return getChannelAuthorLabel((ChannelPost) post);
    }

    @Override
    protected CharSequence getTimeLabel(WallPost post) {
        // Supplies the author's display name from member_info as this label text; the post's added
        // time reaches the adapter separately, through getTimestamp.
        return getChannelAuthorName((ChannelPost) post);
    }

    @Override
    protected long getPostUid(WallPost post) {
        return getChannelPostId((ChannelPost) post);
    }

    @Override
    protected boolean hasMedia(WallPost post) {
        // Reports whether the author carries the badge checked by hasAuthorCCUserBadge.
        return hasChannelAuthorBadge((ChannelPost) post);
    }

    @Override
    protected boolean isFlagged(WallPost post) {
        // True when the current user has already flagged this post.
        return hasChannelUserFlag((ChannelPost) post);
    }

    @Override
    protected Boolean isPostLocked(WallPost post) {
        // Passes is_approved through as a boxed Boolean, so a null stored on the post reaches the
        // adapter as null rather than false.
        return getChannelApproval((ChannelPost) post);
    }

    @Override
    protected boolean isInMemberMode() {
        // Fixed to false for every channel post.
        return false;
    }

    @Override
    protected boolean isLiked(WallPost post) {
        return hasChannelUserLike((ChannelPost) post);
    }

    @Override
    protected boolean canDelete(WallPost post) {
        // Delete permission comes from CommunityPermissions.canDeletePost, reached through
        // canPostChannelPost, which also weighs whether the current user wrote the post.
        return canPostChannelPost((ChannelPost) post);
    }

    @Override
    protected boolean canEdit(WallPost post) {
        // Edit permission comes from CommunityPermissions.canEditPost, reached through
        // canDeleteChannelPost.
        return canDeleteChannelPost((ChannelPost) post);
    }

    @Override
    protected boolean canFlag(WallPost post) {
        // Flag permission comes from CommunityPermissions.canReportPost, reached through
        // canModerateChannelPost.
        return canModerateChannelPost((ChannelPost) post);
    }

    @Override
    protected void fetchLikers(WallPost post, int itemOffset, int itemCount, NullableResultCallback callback) {
        // Offset, count and callback pass unchanged to getChannelPostLikes, together with the
        // post's channel and id.
        loadChannelPostPage((ChannelPost) post, itemOffset, itemCount, callback);
    }

    @Override
    protected void replaceItemWith(long postId, Object obj) {
        // Refreshes one list entry by fetching the post anew by its id; see reloadChannelPost.
        reloadChannelPost(postId, (ChannelPost) obj);
    }

    /**
     * Builds a new deleter bound to this post on each call; getDeleteAction returns whatever this
     * builds.
     */
    protected ResourceDeleter createPostModel(ChannelPost post) {
        return new ChannelPostDeleter(app, post);
    }

    /**
     * Builds a new like toggler bound to this post on each call; getLikeAction returns whatever
     * this builds.
     */
    protected LikeToggler createPostRenderer(ChannelPost post) {
        return new ChannelPostLikeToggler(app, post);
    }

    protected boolean canPostInChannel(ChannelPost post) {
        // Like visibility follows canReactOnPost for the post's channel, so every post in one
        // channel gets the same answer.
        return CommunityPermissions.canReactOnPost(app, post.channel_id);
    }

    protected boolean canShowReplies(ChannelPost post) {
        // Shows replies if the user may create sub-level posts in the channel or the post already
        // has direct replies. With no permission and 0 replies the control is hidden; with 3
        // replies it shows even without permission.
        return CommunityPermissions.canCreateSubLevelPosts(app, post.channel_id) || (post.num_direct_child_posts != 0);
    }

    protected void openComments(ChannelPost post) {
        // Tapping a post opens a CommentsPage targeted at this post.
        pageNavigator.openPage(new CommentsPage(host, CommentsTarget.forPost(post)));
    }

    protected void openPostDetail(ChannelPost post) {
        // Editing opens ChannelPostEditPage for the post.
        pageNavigator.openPage(new ChannelPostEditPage(host, post));
    }

    protected void dismissPost(ChannelPost post) {
        // Sends a flag request with only the post id and no callback argument.
        app.getApiClient().postChannelPostFlag(post.id);
    }

    protected long getAddedTimeSeconds(ChannelPost post) {
        // Seconds since the epoch, as the post computes them.
        return post.getAddedTimeEpochSeconds();
    }

    protected long getMemberId(ChannelPost post) {
        return post.member_id;
    }

    protected CommunityMemberInterface.CommunityMemberType getMemberType(ChannelPost post) {
        // Converts the stored member_type code to a CommunityMemberType through
        // getForMemberTypeCode.
        return CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(post.member_type);
    }

    protected int getReplyCount(ChannelPost post) {
        // Counts only direct child posts, as stored in num_direct_child_posts.
        return post.num_direct_child_posts;
    }

    @Override
    protected ResourceDeleter getDeleteAction(WallPost post) {
        return createPostModel((ChannelPost) post);
    }

    protected int getChannelLikeCount(ChannelPost post) {
        return post.getLikesCount();
    }

    @Override
    protected LikeToggler getLikeAction(WallPost post) {
        return createPostRenderer((ChannelPost) post);
    }

    protected ReadyRichText getChannelMessage(ChannelPost post) {
        return post.message_json;
    }

    protected String getChannelAuthorLabel(ChannelPost post) {
        return ProfileSection.ProfileViewHolder.thumbUrl(post.member_info);
    }

    @Override
    protected boolean isLikeVisible(WallPost post) {
        return canPostInChannel((ChannelPost) post);
    }

    protected CharSequence getChannelAuthorName(ChannelPost post) {
        return post.member_info.name;
    }

    @Override
    protected boolean isCommentVisible(WallPost post) {
        return canShowReplies((ChannelPost) post);
    }

    protected long getChannelPostId(ChannelPost post) {
        return post.id;
    }

    @Override
    protected void openPost(WallPost post) {
        openComments((ChannelPost) post);
    }

    protected boolean hasChannelAuthorBadge(ChannelPost post) {
        return post.hasAuthorCCUserBadge();
    }

    protected boolean hasChannelUserFlag(ChannelPost post) {
        return post.hasCurrentUserFlagged();
    }

    protected Boolean getChannelApproval(ChannelPost post) {
        return post.is_approved;
    }

    @Override
    protected void editPost(WallPost post) {
        openPostDetail((ChannelPost) post);
    }

    protected boolean hasChannelUserLike(ChannelPost post) {
        return post.hasCurrentUserLiked();
    }

    @Override
    protected void flagPost(WallPost post) {
        dismissPost((ChannelPost) post);
    }

    protected boolean canPostChannelPost(ChannelPost post) {
        // Asks canDeletePost with the post and whether the current user authored it; this is what
        // canDelete reports.
        return CommunityPermissions.canDeletePost(app, post, isAuthoredByMe(post));
    }

    @Override
    protected long getTimestamp(WallPost post) {
        return getAddedTimeSeconds((ChannelPost) post);
    }

    protected boolean canDeleteChannelPost(ChannelPost post) {
        // Asks canEditPost with the post and authorship; this is what canEdit reports.
        return CommunityPermissions.canEditPost(app, post, isAuthoredByMe(post));
    }

    @Override
    protected long getAuthorId(WallPost post) {
        return getMemberId((ChannelPost) post);
    }

    protected boolean canModerateChannelPost(ChannelPost post) {
        // Asks canReportPost with the post and authorship; this is what canFlag reports.
        return CommunityPermissions.canReportPost(app, post, isAuthoredByMe(post));
    }

    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(WallPost post) {
        return getMemberType((ChannelPost) post);
    }

    protected void loadChannelPostPage(ChannelPost post, int itemOffset, int itemCount, NullableResultCallback callback) {
        app.getApiClient().getChannelPostLikes(post.channel_id, post.id, itemOffset, itemCount, callback);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        return getReplyCount((ChannelPost) post);
    }

    protected void reloadChannelPost(long postId, ChannelPost resource) {
        // Requests the post by postId and returns at once. When requestResult fires, the reply
        // replaces the list entry stored under that same id through replaceItem, so the list
        // changes only after the response arrives.
        app.getApiClient().getChannelPost(postId, new GetRequestCallBack() {
            public void onPostLoaded(ChannelPost post) {
                // postId is captured from the enclosing method, so the reply replaces the entry it
                // was requested for.
                replaceItem(postId, post);
            }

            @Override
            public void requestResult(Object object) {
                // The result arrives untyped; anything other than a ChannelPost throws
                // ClassCastException here.
                onPostLoaded((ChannelPost) object);
            }
        });
    }
}

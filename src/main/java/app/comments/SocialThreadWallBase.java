/*
 * Adapts social group threads to the generic wall list. Each WallPostListAdapter hook casts the
 * WallPost to SocialGroupThread and delegates to a protected thread helper that a subclass may
 * override. Comment visibility depends on the SocialGroup cached in app state. Likes are always
 * shown, the author type is fixed to USER and the approval hook yields null. The user_like field
 * drives both the liked and the flagged state, and the flag hook sends an unlike request. Items
 * must be SocialGroupThread instances, or the casts throw ClassCastException.
 */
package app.comments;

import app.interaction.LikeToggler;
import app.interaction.ResourceDeleter;
import app.interaction.SocialGroupThreadDeleter;
import app.interaction.SocialGroupThreadLikeToggler;
import app.json.NullableResultCallback;
import app.model2.ProfileSection;
import wall.edit.ThreadEditPage;

import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.studentlifemobileapi.resource.WallPost;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ReadyRichText;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.community.wall.comments.WallCommentsPage;

public abstract class SocialThreadWallBase extends WallPostListAdapter {
    /**
     * Passes every argument unchanged to WallPostListAdapter; no fields are added here.
     */
    protected SocialThreadWallBase(MainViewController mainViewController, BasePage parentPageNavigator, PullToRefreshListViewContainer pullToRefreshListViewContainer, Long interactivityLimitedThreshold) {
        super(mainViewController, parentPageNavigator, pullToRefreshListViewContainer, interactivityLimitedThreshold);
    }

    @Override
    protected int getLikeCount(WallPost post) {
        return getThreadLikeCount((SocialGroupThread) post);
    }

    @Override
    protected ReadyRichText getRichText(WallPost post) {
        return getThreadMessage((SocialGroupThread) post);
    }

    @Override
    protected String getAuthorAvatarUrl(WallPost post) {
        // The avatar hook gets a thumbnail URL that ProfileViewHolder.thumbUrl derives from the
        // whole thread.
        return getThreadAuthorLabel((SocialGroupThread) post);
    }

    @Override
    protected CharSequence getTimeLabel(WallPost post) {
        // Supplies the thread's display_name as this label text; the thread's time reaches the
        // adapter separately, through getTimestamp.
        return getThreadAuthorName((SocialGroupThread) post);
    }

    @Override
    protected long getPostUid(WallPost post) {
        return getThreadId((SocialGroupThread) post);
    }

    @Override
    protected boolean hasMedia(WallPost post) {
        return hasThreadAuthorBadge((SocialGroupThread) post);
    }

    @Override
    protected boolean isFlagged(WallPost post) {
        // Reports flagged when user_like is -1; see isThreadUnliked.
        return isThreadUnliked((SocialGroupThread) post);
    }

    @Override
    protected Boolean isPostLocked(WallPost post) {
        // Null for every thread; see getThreadApproval.
        return getThreadApproval((SocialGroupThread) post);
    }

    @Override
    protected boolean isInMemberMode() {
        // Fixed to false for every thread.
        return false;
    }

    @Override
    protected boolean isLiked(WallPost post) {
        return isThreadLiked((SocialGroupThread) post);
    }

    @Override
    protected void fetchLikers(WallPost post, int itemOffset, int itemCount, NullableResultCallback callback) {
        // Likes are paged by thread id alone; offset, count and callback pass through unchanged.
        loadThreadPage((SocialGroupThread) post, itemOffset, itemCount, callback);
    }

    @Override
    protected void replaceItemWith(long postId, Object obj) {
        // Refreshes one list entry by fetching the thread anew by its id; see reloadThread.
        reloadThread(postId, (SocialGroupThread) obj);
    }

    protected ResourceDeleter createPostModel(SocialGroupThread thread) {
        return new SocialGroupThreadDeleter(app, thread);
    }

    protected LikeToggler createPostRenderer(SocialGroupThread thread) {
        return new SocialGroupThreadLikeToggler(app, thread);
    }

    protected boolean canPostInChannel(SocialGroupThread thread) {
        // Returns true for every thread, so isLikeVisible shows the like control on all of them.
        return true;
    }

    protected boolean canShowReplies(SocialGroupThread thread) {
        // Reads the group from locally held social state without a request, so a group missing
        // from that state gives null.
        SocialGroup group = app.getAppState().getSocialState().getSocialGroupById(thread.group_id);
        // With member_type 2 and min_commenting_member_type 3 the first test fails, so replies
        // show only when comment_count is non-zero. A missing group hides replies whatever
        // comment_count holds.
        return (group != null) && ((group.member_type >= group.min_commenting_member_type) || (thread.comment_count != 0));
    }

    protected void openComments(SocialGroupThread thread) {
        // Tapping a thread opens WallCommentsPage for it.
        pageNavigator.openPage(new WallCommentsPage(host, thread));
    }

    protected void openPostDetail(SocialGroupThread thread) {
        // Editing opens ThreadEditPage for the thread.
        pageNavigator.openPage(new ThreadEditPage(host, thread));
    }

    protected void dismissPost(SocialGroupThread thread) {
        // The flag hook sends setSocialGroupThreadLike for the thread id with Boolean.FALSE and a
        // null callback.
        app.getApiClient().setSocialGroupThreadLike(thread.id, Boolean.FALSE, null);
    }

    protected long getAddedTimeSeconds(SocialGroupThread thread) {
        // Returned exactly as stored in added_time, with no conversion.
        return thread.added_time;
    }

    protected long getMemberId(SocialGroupThread thread) {
        // The author id comes from user_id.
        return thread.user_id;
    }

    protected CommunityMemberInterface.CommunityMemberType getMemberType(SocialGroupThread thread) {
        // Every thread author is reported as USER, whatever the thread holds.
        return CommunityMemberInterface.CommunityMemberType.USER;
    }

    protected int getReplyCount(SocialGroupThread thread) {
        // Read from comment_count, the same field canShowReplies tests against zero.
        return thread.comment_count;
    }

    @Override
    protected ResourceDeleter getDeleteAction(WallPost post) {
        return createPostModel((SocialGroupThread) post);
    }

    protected int getThreadLikeCount(SocialGroupThread thread) {
        // Read from the thread's likes field.
        return thread.likes;
    }

    @Override
    protected LikeToggler getLikeAction(WallPost post) {
        return createPostRenderer((SocialGroupThread) post);
    }

    protected ReadyRichText getThreadMessage(SocialGroupThread thread) {
        return thread.message;
    }

    protected String getThreadAuthorLabel(SocialGroupThread thread) {
        return ProfileSection.ProfileViewHolder.thumbUrl(thread);
    }

    @Override
    protected boolean isLikeVisible(WallPost post) {
        return canPostInChannel((SocialGroupThread) post);
    }

    protected CharSequence getThreadAuthorName(SocialGroupThread thread) {
        return thread.display_name;
    }

    @Override
    protected boolean isCommentVisible(WallPost post) {
        return canShowReplies((SocialGroupThread) post);
    }

    protected long getThreadId(SocialGroupThread thread) {
        return thread.id;
    }

    @Override
    protected void openPost(WallPost post) {
        openComments((SocialGroupThread) post);
    }

    protected boolean hasThreadAuthorBadge(SocialGroupThread thread) {
        return thread.hasAuthorCCUserBadge();
    }

    /**
     * With user_like -1 this is true and isThreadLiked is false; with 1 the reverse; with 0 both
     * are false.
     */
    protected boolean isThreadUnliked(SocialGroupThread thread) {
        return thread.user_like == -1;
    }

    protected Boolean getThreadApproval(SocialGroupThread thread) {
        // Hands isPostLocked a null Boolean, not false, for every thread.
        return null;
    }

    @Override
    protected void editPost(WallPost post) {
        openPostDetail((SocialGroupThread) post);
    }

    protected boolean isThreadLiked(SocialGroupThread thread) {
        return thread.user_like == 1;
    }

    @Override
    protected void flagPost(WallPost post) {
        dismissPost((SocialGroupThread) post);
    }

    protected void loadThreadPage(SocialGroupThread thread, int itemOffset, int itemCount, NullableResultCallback callback) {
        app.getApiClient().getSocialGroupThreadLikes(thread.id, itemOffset, itemCount, callback);
    }

    @Override
    protected long getTimestamp(WallPost post) {
        return getAddedTimeSeconds((SocialGroupThread) post);
    }

    protected void reloadThread(long postId, SocialGroupThread resource) {
        // Requests the thread by postId and returns at once. When requestResult fires, the reply
        // replaces the list entry under the same id through replaceItem.
        app.getApiClient().getSocialGroupThread(postId, new GetRequestCallBack() {
            public void onThreadLoaded(SocialGroupThread thread) {
                replaceItem(postId, thread);
            }

            @Override
            public void requestResult(Object object) {
                // The result arrives untyped; anything other than a SocialGroupThread throws
                // ClassCastException here.
                onThreadLoaded((SocialGroupThread) object);
            }
        });
    }

    @Override
    protected long getAuthorId(WallPost post) {
        return getMemberId((SocialGroupThread) post);
    }

    @Override
    protected CommunityMemberInterface.CommunityMemberType getAuthorType(WallPost post) {
        return getMemberType((SocialGroupThread) post);
    }

    @Override
    protected int getCommentCount(WallPost post) {
        return getReplyCount((SocialGroupThread) post);
    }
}

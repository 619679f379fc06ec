/*
 * Static helpers that answer post and channel permission questions. Each check looks up the
 * channel in the cached UserContentState and reads one flag from its membership permission data,
 * returning false when the channel is not cached. Delete and edit choose the flag by whether the
 * post is the current user's own. If it is not, the author's member type decides between the
 * user-member flag and the non-user-member flag. The class also maps avatar strings to image
 * resources and routes member ids to the user, store or calendar page.
 */
package app.community;

import app.calendar2.CalendarDetailsPage;
import app.content.MainActivityController;
import deals.StoreHomePage;
import app.format.ImageUtils.ImageResource;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.model2.ProfilePage;
import app.profile.UserProfilePage;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import app.textfit.FittedTextDrawable;

import com.jalladex.studentlifemobileapi.resource.AbstractChannelPost;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.CommunityMemberInterface;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;

public abstract class CommunityPermissions {

    public static boolean canCreateSubLevelPosts(MainActivityController controller, Long channelId) {
        Channel channel = controller.getAppState().getUserContentState().getChannel(channelId);
        // A channel missing from the cache denies the action. Once the channel is found, the flag
        // is read directly from its membership data.
        return channel != null && channel.membership_data.permission_data.can_create_sub_level_post;
    }

    public static boolean canDeletePost(MainActivityController controller, AbstractChannelPost post, boolean isCurrentUserPost) {
        Channel channel = controller.getAppState().getUserContentState().getChannel(post.channel_id);
        if (channel == null) {
            return false;
        }

        // Example: for someone else's post whose member_type maps to USER, the result is
        // can_delete_user_member_post. Any other member type, STORE for instance, uses
        // can_delete_non_user_member_post. An own post uses can_delete_self_post.
        return asBoolean(isCurrentUserPost ?
                (channel.membership_data.permission_data.can_delete_self_post) :
                CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(post.member_type) == CommunityMemberInterface.CommunityMemberType.USER ?
                (channel.membership_data.permission_data.can_delete_user_member_post) :
                (channel.membership_data.permission_data.can_delete_non_user_member_post));
    }

    public static boolean canEditPost(MainActivityController controller, AbstractChannelPost post, boolean isCurrentUserPost) {
        Channel channel = controller.getAppState().getUserContentState().getChannel(post.channel_id);
        if (channel == null) {
            return false;
        }

        // Uses the same three-way choice as canDeletePost, but with the edit flags.
        return asBoolean(isCurrentUserPost ?
                (channel.membership_data.permission_data.can_edit_self_post) :
                CommunityMemberInterface.CommunityMemberType.getForMemberTypeCode(post.member_type) == CommunityMemberInterface.CommunityMemberType.USER ?
                (channel.membership_data.permission_data.can_edit_user_member_post) :
                (channel.membership_data.permission_data.can_edit_non_user_member_post));
    }

    public static boolean canReactOnPost(MainActivityController controller, Long channelId) {
        Channel channel = controller.getAppState().getUserContentState().getChannel(channelId);
        return channel != null && channel.membership_data.permission_data.can_react_on_post;
    }

    public static boolean canCreateTopLevelPost(MainActivityController controller, Long channelId) {
        Channel channel = controller.getAppState().getUserContentState().getChannel(channelId);
        return channel != null && channel.membership_data.permission_data.can_create_top_level_post;
    }

    public static boolean canRecordClickAction(MainActivityController controller, AbstractChannelPost post) {
        // A null post is refused before any cache lookup. canReportPost, canEditPost and
        // canDeletePost have no such guard.
        if (post == null) {
            return false;
        }

        Channel channel = controller.getAppState().getUserContentState().getChannel(post.channel_id);
        return channel != null && channel.membership_data.permission_data.can_record_click_action_on_post;
    }

    /**
     * Returns its argument unchanged.
     */
    public static boolean asBoolean(boolean src) {
        return src;
    }

    public static boolean canReportPost(MainActivityController controller, AbstractChannelPost post, boolean isCurrentUserPost) {
        // The user's own posts can never be reported, whatever the channel flags say.
        if (isCurrentUserPost) {
            return false;
        }

        Channel channel = controller.getAppState().getUserContentState().getChannel(post.channel_id);
        return channel != null && channel.membership_data.permission_data.can_report_post;
    }

    public static ImageResource getChannelAvatar(Channel channel) {
        return channel == null ?
                new ImageResource(DrawableIds.channel_avatar_placeholder) :
                parseAvatar(channel.image);
    }

    public static ImageResource parseAvatar(String avatarUrl) {
        return CommonUtils.isEmpty(avatarUrl) ?
                new ImageResource(DrawableIds.channel_avatar_placeholder) :
                (avatarUrl.length() == 2 ? new ImageResource(new FittedTextDrawable(avatarUrl)) :
                (avatarUrl.startsWith("https://") ? new ImageResource(avatarUrl) : new ImageResource(DrawableIds.channel_avatar_placeholder)));
    }

    /**
     * Member types other than USER, STORE and CALENDAR do nothing.
     */
    public static void openMemberPage(MainViewController mainView, CommunityMemberInterface.CommunityMemberType memberType, long memberId) {
        if (memberType == CommunityMemberInterface.CommunityMemberType.USER) {
            openUserPage(mainView, memberId);
        } else if (memberType == CommunityMemberInterface.CommunityMemberType.STORE) {
            mainView.openPage2(new StoreHomePage(mainView, memberId));
        } else if (memberType == CommunityMemberInterface.CommunityMemberType.CALENDAR) {
            mainView.openPage2(new CalendarDetailsPage(mainView, memberId));
        }
    }

    public static void openMember(MainViewController mainView, CommunityMemberInterface communityMember) {
        openMemberPage(mainView, communityMember.getMemberType(), communityMember.getId());
    }

    public static void openUserPage(MainViewController mainView, long userId) {
        // Opens the profile in mode 0.
        openUserProfile(mainView, userId, 0);
    }

    public static void openUserProfile(final MainViewController mainView, long userId, int profileMode) {
        final MainActivityController controller = mainView.getController();

        User currentUser = controller.getAuthService().getCurrentUser();

        // Nothing happens for a non-positive id or when no user is signed in.
        if (userId > 0 && currentUser != null) {
            // Tapping yourself shows a dialog, and its OK button opens your own ProfilePage
            // instead of the public UserProfilePage. Other users' profiles open only when social
            // features are enabled.
            if (currentUser.id == userId) {
                UiUtils.showAlertDialog(
                        new UiUtils.AlertBuilder(controller.getActivity())
                                .setTitle(ResourceIds2.pages_title_profile)
                                .setMessage(ResourceIds2.common_your_profile)
                                .setPositiveText(ResourceIds2.common_ok)
                                .setPositiveRunnable(new Runnable() {
                                    @Override
                                    public void run() {
                                        mainView.openPage2(new ProfilePage(mainView));
                                    }
                                })
                );
            } else if (controller.getAppState().getUserSettings().isSocialFeaturesEnabled()) {
                mainView.openPage2(new UserProfilePage(mainView, userId, profileMode));
            }
        }
    }

}

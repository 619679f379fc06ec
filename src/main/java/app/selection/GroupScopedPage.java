/*
 * Base for full-screen sub-pages tied to one group id, which may be null, and exposed through
 * GroupIdProvider. A static helper resolves the post length limit for that scope.
 */
package app.selection;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import app.content.MainActivityController;
import app.data.StateProvider;

public abstract class GroupScopedPage extends SubPage implements GroupIdProvider {

    protected final Long groupId;

    protected GroupScopedPage(MainViewController controller, Long groupId) {
        super(controller);
        this.groupId = groupId;
    }

    public static int getMaxMessageLength(SocialGroup socialGroup) {
        return socialGroup.group_message_max_length;
    }

    /**
     * Without a group id the school-wide post_char_limit applies; with one, the group's own
     * message limit applies. Null comes back when the controller, the app configuration or the
     * group is missing.
     */
    public static Integer getPostCharLimit(MainActivityController mg, Long groupId) {
        if (mg == null) {
            return null;
        }

        StateProvider state = mg.getAppState();
        if (groupId == null) {
            AppConfiguration appConfiguration = state.getSchoolConfig().getAppConfiguration();
            if (appConfiguration == null) return null;
            return appConfiguration.post_char_limit;
        } else {
            SocialGroup socialGroup = state.getSocialState().getSocialGroupById(groupId);
            if (socialGroup == null) return null;
            return getMaxMessageLength(socialGroup);
        }
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }

    @Override
    public Long getGroupId() {
        return groupId;
    }

}

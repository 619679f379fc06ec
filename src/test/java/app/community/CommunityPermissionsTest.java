/*
 * Starts the main activity with its service bound, replaces the user's channel list with one
 * channel, id 10, then calls CommunityPermissions directly on posts built from JSON. The posts
 * differ only in channel id and member_type, so each assertion tests one flag. Channel 11 is
 * absent from the list and stands for a channel the user doesn't have.
 */
package app.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.content.MainActivityController;

/**
 * What a member may do with a channel post follows the channel's permission flags: own posts,
 * other users' posts and pages' posts each have their own flag, own posts can't be reported, and
 * a channel the user doesn't have allows nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityPermissionsTest {

    private MainActivityController controller;

    @Before
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        // The shadow hands the service's binder to any bindService call for this intent, so the
        // activity finds REService bound.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs the work the activity posted during setup before the
        // controller is read.
        shadowOf(Looper.getMainLooper()).idle();
        controller = activity.getScreen();
        // Flags: own posts and posts by member_type 2 may be deleted, member_type 1 posts by
        // others may not, and reporting is allowed.
        controller.getAppState().getSocialState().setChannels(Collections.singletonList(new Channel(new JSONObject(
                "{\"id\":10,\"name\":\"News\",\"membership_data\":{\"permission_data\":{"
                        + "\"can_delete_self_post\":true,\"can_delete_user_member_post\":false,"
                        + "\"can_delete_non_user_member_post\":true,\"can_report_post\":true}}}"))));
    }

    /**
     * Only channel_id and member_type vary; every other field is a fixed value passed to the
     * ChannelPost constructor.
     */
    private static ChannelPost post(long channelId, int memberType) throws Exception {
        return new ChannelPost(new JSONObject("{\"id\":1,\"channel_id\":" + channelId + ",\"parent_post_id\":0,"
                + "\"member_id\":5,\"member_type\":" + memberType + ",\"member_info\":{},\"post_type\":0,"
                + "\"num_reports\":0,\"is_approved\":true,\"user_reported\":false,\"num_direct_child_posts\":0,"
                + "\"date_created\":0}"));
    }

    @Test
    public void deletingFollowsTheAuthorsKind() throws Exception {
        assertTrue(CommunityPermissions.canDeletePost(controller, post(10, 1), true));
        // member_type 1 by another user falls under can_delete_user_member_post, which is false.
        assertFalse(CommunityPermissions.canDeletePost(controller, post(10, 1), false));
        // member_type 2 falls under can_delete_non_user_member_post, which is true.
        assertTrue(CommunityPermissions.canDeletePost(controller, post(10, 2), false));
        assertFalse(CommunityPermissions.canDeletePost(controller, post(11, 1), true));
    }

    @Test
    public void ownPostsCantBeReported() throws Exception {
        assertTrue(CommunityPermissions.canReportPost(controller, post(10, 1), false));
        // With the third argument true the post is the user's own, and the report flag no longer
        // grants reporting.
        assertFalse(CommunityPermissions.canReportPost(controller, post(10, 1), true));
        assertFalse(CommunityPermissions.canReportPost(controller, post(11, 1), false));
    }
}

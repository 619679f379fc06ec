package com.jalladex.studentlifemobileapi.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserNotificationSettingPutRequestParamSet.NotificationSettingParamEntry;
import com.jalladex.studentlifemobileapi.resource.subresource.CampusPOIScheduleItem;
import com.jalladex.studentlifemobileapi.resource.subresource.RequestCycleA;

import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The rules the JSON-backed resources and request sets add: defaults, nested data, and the few
 * computed answers the pages rely on.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceParsingTest {

    @Test
    public void channelMembershipDefaultsToNotAMemberWithoutRequest() {
        Channel channel = ResourceFactory.createResourceFromJSON(Channel.class, new JSONObject(
                "{\"id\":7,\"name\":\"Chess\",\"membership_data\":{\"permission_data\":{\"can_report_post\":true}}}"));
        assertEquals(-1, channel.membership_data.role_type);
        assertEquals(-1, channel.membership_data.pending_membership_request_id);
        assertTrue(channel.membership_data.permission_data.can_report_post);
        assertFalse(channel.membership_data.permission_data.can_create_top_level_post);
        assertFalse(channel.member_approval_required);
    }

    @Test
    public void channelPostLikeTogglesTheLikeReaction() {
        ChannelPost post = new ChannelPost(new JSONObject("{\"id\":1,\"channel_id\":2,\"parent_post_id\":0,\"member_id\":3,\"member_type\":1,"
                + "\"member_info\":{\"name\":\"Ann\",\"related_cc_admin_data\":{\"show_badge\":true}},\"message\":\"hi\",\"post_type\":0,"
                + "\"reactions\":[{\"reaction_data\":\"\uD83D\uDC4D\",\"num_reacted\":2,\"user_reacted\":false}],"
                + "\"num_reports\":0,\"is_approved\":true,\"user_reported\":false,\"num_direct_child_posts\":0,\"date_created\":5}"));
        assertEquals(2, post.getLikesCount());
        assertTrue(post.hasAuthorCCUserBadge());
        post.setHasCurrentUserLiked(true);
        post.setLikesCount(3);
        assertTrue(post.hasCurrentUserLiked());
        assertEquals(3, post.getLikesCount());
    }

    @Test
    public void attendanceLogTypeIsFoundByIdAndEntryKeepsItsRelatedObject() {
        assertSame(UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER,
                UnifiedAttendanceLog.UnifiedAttendanceLogType.getById(3L));
        assertNull(UnifiedAttendanceLog.UnifiedAttendanceLogType.getById(null));
        UnifiedAttendanceLog log = new UnifiedAttendanceLog(new JSONObject(
                "{\"attendance_type\":\"user_event\",\"checkin_epoch\":100,\"related_obj\":{\"id\":5,\"parent_id\":6,\"title\":\"Lab\"}}"));
        assertEquals(6, log.related_obj.parent_id);
        assertEquals(-1, log.checkout_epoch);
        assertEquals(-1, log.user_rating_percent);
    }

    @Test
    public void scheduleItemEndingBeforeItStartsIsOvernight() {
        assertTrue(new CampusPOIScheduleItem(new JSONObject("{\"start_time\":79200,\"end_time\":7200}")).isOvernight());
        assertFalse(new CampusPOIScheduleItem(new JSONObject("{\"start_time\":28800,\"end_time\":61200}")).isOvernight());
    }

    @Test
    public void requestCycleMatchesTheUrlByPattern() {
        RequestCycleA cycle = new RequestCycleA(new JSONObject(
                "{\"request\":{\"url\":\"https://sso.example/login\"},\"match\":{\"field\":\"response.url\",\"str\":\"/done\\\\?token=\"},\"temp_password\":\"response.url\"}"));
        assertEquals("https://sso.example/login", cycle.url);
        assertTrue(RequestCycleA.checkUrlMatch(cycle.match_str, "https://sso.example/done?token=x"));
        assertFalse(RequestCycleA.checkUrlMatch(cycle.match_str, "https://sso.example/login"));
    }

    @Test
    public void notificationSettingBodyMirrorsTheSettingsTree() throws Exception {
        UserNotificationSettingPutRequestParamSet params = new UserNotificationSettingPutRequestParamSet(5);
        List<NotificationSettingParamEntry> children = new ArrayList<>();
        children.add(new NotificationSettingParamEntry(9, true, null));
        params.sub_items.add(new NotificationSettingParamEntry(8, null, children));

        Buffer buffer = new Buffer();
        params.getRequestBody().writeTo(buffer);
        JSONObject body = new JSONObject(buffer.readUtf8());
        JSONObject parent = body.getJSONArray("sub_items").getJSONObject(0);
        assertFalse(parent.has("is_enabled"));
        JSONObject leaf = parent.getJSONArray("sub_items").getJSONObject(0);
        assertEquals(9, leaf.getLong("id"));
        assertTrue(leaf.getBoolean("is_enabled"));
        assertEquals("5", params.getPathParams());
    }
}

package notificationsettings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Which notification settings read as checked and which rows are enabled, from the server's
 * is_enabled flags and the section tree.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsStateTest {

    private static UserNotificationSetting setting(String json) {
        return new UserNotificationSetting(new JSONObject(json));
    }

    private static NotificationSettingsState stateOf(UserNotificationSetting... sections) {
        NotificationSettingsState state = new NotificationSettingsState(new ArrayList());
        state.setSettings(Arrays.asList(sections));
        state.rebuildKeys();
        return state;
    }

    @Test
    public void onlyAnExplicitFalseUnchecksASetting() {
        UserNotificationSetting root = setting("{\"id\":1,\"name\":\"All\",\"is_enabled\":true,\"sub_items\":["
                + "{\"id\":2,\"name\":\"Events\",\"is_enabled\":false,\"sub_items\":[]},"
                + "{\"id\":3,\"name\":\"Groups\",\"sub_items\":[]}]}");
        UserNotificationSetting offSection = setting("{\"id\":10,\"name\":\"Chat\",\"is_enabled\":false,\"sub_items\":["
                + "{\"id\":11,\"name\":\"Messages\",\"is_enabled\":true,\"sub_items\":[]}]}");
        NotificationSettingsState state = stateOf(root, offSection);

        assertTrue(state.isChecked(root));
        assertFalse(state.isChecked(root.sub_items.get(0)));
        assertTrue(state.isChecked(root.sub_items.get(1)));
        assertFalse(state.isChecked(offSection));

        // The first section is the root one and can't be folded.
        assertFalse(state.isNotRoot(root));
        assertTrue(state.isNotRoot(offSection));
    }

    @Test
    public void rowsFollowTheirSectionAndTheTopLevelToggle() {
        // Item 2 of the root section is also the toggle of section 2 further down.
        UserNotificationSetting root = setting("{\"id\":1,\"name\":\"All\",\"is_enabled\":true,\"sub_items\":["
                + "{\"id\":2,\"name\":\"Events\",\"is_enabled\":false,\"sub_items\":[]},"
                + "{\"id\":3,\"name\":\"Groups\",\"is_enabled\":true,\"sub_items\":[]}]}");
        UserNotificationSetting events = setting("{\"id\":2,\"name\":\"Events\",\"sub_items\":["
                + "{\"id\":20,\"name\":\"Reminders\",\"is_enabled\":true,\"sub_items\":[]}]}");
        UserNotificationSetting groups = setting("{\"id\":3,\"name\":\"Groups\",\"sub_items\":["
                + "{\"id\":30,\"name\":\"Posts\",\"is_enabled\":true,\"sub_items\":[]}]}");
        NotificationSettingsState state = stateOf(root, events, groups);

        // Rows of the root section stay enabled whatever their own value.
        assertTrue(state.isSubSettingOn(root, root.sub_items.get(0)));
        // Turning "Events" off in the root section disables the rows of its own section.
        assertFalse(state.isChecked(events));
        assertFalse(state.isSubSettingOn(events, events.sub_items.get(0)));
        assertTrue(state.isSubSettingOn(groups, groups.sub_items.get(0)));
    }

    @Test
    public void childrenWhoseIdsJoinAlikeKeepTheirOwnState() {
        // Section 12 with item 3 and section 1 with item 23: both join to "123".
        UserNotificationSetting root = setting("{\"id\":100,\"name\":\"All\",\"sub_items\":[]}");
        UserNotificationSetting posts = setting("{\"id\":12,\"name\":\"Posts\",\"sub_items\":["
                + "{\"id\":3,\"name\":\"Replies\",\"is_enabled\":false,\"sub_items\":[]}]}");
        UserNotificationSetting chat = setting("{\"id\":1,\"name\":\"Chat\",\"sub_items\":["
                + "{\"id\":23,\"name\":\"Messages\",\"is_enabled\":true,\"sub_items\":[]}]}");
        NotificationSettingsState state = stateOf(root, posts, chat);

        assertFalse(state.isChecked(posts.sub_items.get(0)));
        assertTrue(state.isChecked(chat.sub_items.get(0)));
    }
}

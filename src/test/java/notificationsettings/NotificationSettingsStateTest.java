package notificationsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;

import apiserver.ApiServer;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.json.ResultCallback;
import login.LoginPageTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Which notification settings read as checked and which rows are enabled, from the server's
 * is_enabled flags and the section tree, and a toggle sent to the API stand-in.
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
    public void aToggleFlipsTheRowOnceTheServerTakesIt() throws Exception {
        ApiServer server = LoginPageTest.startServer();
        try {
            Application app = RuntimeEnvironment.getApplication();
            REService service = Robolectric.setupService(REService.class);
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                    new ComponentName(app, REService.class), service.onBind(null));
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            MainActivityController controller = activity.getScreen();
            controller.getServerRequests().connectWithCurrentSchool("alex@campus.example", "student1");
            assertTrue(waitFor(() -> controller.getAuthService().getLoginState() == 2));

            UserNotificationSetting messages = setting("{\"id\":2,\"name\":\"Messages\",\"is_enabled\":true,\"sub_items\":["
                    + "{\"id\":3,\"name\":\"Friend requests\",\"is_enabled\":true,\"sub_items\":[]}]}");
            UserNotificationSetting friendRequests = messages.sub_items.get(0);
            NotificationSettingsState state = stateOf(setting("{\"id\":1,\"name\":\"Campus events\",\"sub_items\":[]}"), messages);
            assertTrue(state.isChecked(friendRequests));

            final List<Object> results = new ArrayList<>();
            state.applyToggle(controller, messages, friendRequests,
                    new ActionCallback(activity.getWindow().getDecorView(), AnalyticsAction.ROW_SELECTION, null),
                    new ResultCallback() {
                        @Override
                        public void result(Object accepted) {
                            results.add(accepted);
                        }
                    });
            assertTrue(waitFor(() -> !results.isEmpty()));
            assertEquals(Boolean.TRUE, results.get(0));
            assertFalse(state.isChecked(friendRequests));
        } finally {
            server.stop();
        }
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}

package app.notifications;

import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.data.UserContentState;
import app.profile.UserProfilePage;
import app.resources2.R;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import start.AppHarness;

/**
 * The notifications list: its Social filter shows the friend request, and tapping it opens the profile of the user who sent
 * it; the filters follow the categories that the server answers.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aFriendRequestOpensTheSendersProfile() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.notificationsTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationCenterPage && AppHarness.find(app.top(), "Social") != null);
        app.tap("Social");
        app.idleUntil(() -> AppHarness.find(app.top(), "Sam Chen sent you a friend request.") != null);

        app.tap("Sam Chen sent you a friend request.");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "sam.chen") != null);
        // his request is pending: the profile offers to answer it
        assertNotNull(AppHarness.find(app.top(), "Accept"));
    }

    @Test
    public void theFiltersFollowTheCategoriesAsTheyArrive() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.notificationsTab).performClick();
        // once the app's requests have been answered
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationCenterPage && AppHarness.find(app.top(), "Social") != null
                && app.server.quietMillis() > 500);
        // the categories' request answers again (or late, after the list), now without Social
        UserContentState state = app.activity.getScreen().getAppState().getNotificationState();
        List<UserNotificationCategory> categories = new ArrayList<>(state.getCategories());
        categories.removeIf(category -> "Social".equals(category.name));
        state.setCategories(categories);
        app.idleUntil(() -> AppHarness.find(app.top(), "Social") == null && AppHarness.find(app.top(), "Campus") != null);
    }
}

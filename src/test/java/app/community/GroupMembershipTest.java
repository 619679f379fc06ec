/*
 * Walks from the campus tab to Chess club's store page, joins its group, checks the members page,
 * then leaves through the group's settings. Each change is checked on screen and against the
 * server, where Chess club's group is group 2 and is_member reports the signed-in user's state.
 */
package app.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.resources2.R;
import app.store.list.SocialGroupMembersPage;
import deals.StoreHomePage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A club's group, from its page in the campus tab's stores: joined (its members then list the user), then left from its settings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GroupMembershipTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aClubsGroupIsJoinedAndLeft() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Stores") != null);
        app.tap("Stores");
        app.idleUntil(() -> AppHarness.find(app.top(), "Chess club") != null);
        app.tap("Chess club");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage && AppHarness.find(app.top(), "Join") != null);
        app.tap("Join");
        // A member sees the group's wall under the club's rows.
        app.idleUntil(() -> AppHarness.find(app.top(), "Join") == null && AppHarness.find(app.top(), "Write a post\u2026") != null);
        assertTrue(app.api("GET", "/group/2", null).contains("\"is_member\":true"));
        // the group's members, the user among them now
        app.tap("Members");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupMembersPage && AppHarness.find(app.top(), "alex.rivera") != null);
        // texts lists every shown text in order, so this pins the whole page: its title and
        // exactly two members.
        assertEquals("[Members][alex.rivera][sam.chen]", AppHarness.texts(app.top()));
        // Back returns to the store page, which is where Settings is reached.
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage);

        app.tap("Settings");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SocialGroupSettingsPage && AppHarness.find(app.top(), "Leave group") != null);
        app.tap("Leave group");
        // Leaving closes the settings page, and the store page offers Join again.
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage && AppHarness.find(app.top(), "Join") != null);
        assertTrue(app.api("GET", "/group/2", null).contains("\"is_member\":false"));
        // The user query filtered by group 2 no longer includes alex.rivera.
        assertFalse(app.api("GET", "/user/1;100?group_id=2", null).contains("alex.rivera"));
    }
}

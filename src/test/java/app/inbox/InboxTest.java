/*
 * Before each test the user signs in and opens the feed tab, and the harness waits until both
 * conversations are listed. Each test then acts through the harness: a long press opens a menu,
 * the chosen item is confirmed in a second dialog, and results are awaited by idling until the
 * expected text appears or disappears.
 */
package app.inbox;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import app.profile.UserProfilePage;
import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The inbox as the feed tab shows it: conversations, the long-press delete, a new message to a
 * friend, and deleting one message of a conversation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InboxTest {

    private AppHarness app;

    @Before
    public void openInbox() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.feedTab).performClick();
        // Waiting for both names makes sure the list has loaded before any test touches a row.
        app.idleUntil(() -> AppHarness.find(app.top(), "sam.chen") != null && AppHarness.find(app.top(), "jordan.lee") != null);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aLongPressDeletesTheConversation() throws Exception {
        // Deleting takes two dialog taps: the menu item, then the confirmation.
        app.longPress("jordan.lee");
        app.tapInDialog("Delete conversation");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(app.top(), "jordan.lee") == null);
        // This text belongs to the conversation that was not pressed, so only the pressed
        // conversation was deleted.
        assertNotNull(AppHarness.find(app.top(), "See you at the library?"));
    }

    @Test
    public void aNewMessageStartsAChatWithAFriend() throws Exception {
        // Clicking the card_empty_page view opens the picker of users to write to.
        app.top().findViewById(R.id.card_empty_page).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserSelectPage && AppHarness.find(app.top(), "jordan.lee") != null);
        // only friends are offered
        assertNull(AppHarness.find(app.top(), "sam.chen"));

        app.tap("jordan.lee");
        // The chosen friend's profile, with its chat input shown, is where the new chat begins.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage
                && AppHarness.find(app.top(), "jordan.lee") != null && app.top().findViewById(R.id.chat_input).isShown());
    }

    @Test
    public void aLongPressDeletesOneMessage() throws Exception {
        app.tap("sam.chen");
        app.idleUntil(() -> AppHarness.find(app.top(), "Want to study together?") != null);
        // The chat's view is held so the checks below search in it rather than in whatever view is
        // on top once the dialogs close.
        View chat = app.top();

        app.longPress("Want to study together?");
        app.tapInDialog("Delete message");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(chat, "Want to study together?") == null);
        // The other message remains, so only the pressed message was deleted.
        app.idleUntil(() -> AppHarness.find(chat, "See you at the library?") != null);
    }
}

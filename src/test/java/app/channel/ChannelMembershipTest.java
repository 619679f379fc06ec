/*
 * Drives the signed-in app through the community tab's drawer and channel pages, then checks each
 * outcome twice: on screen through the harness's view lookups, and on the server through app.api
 * queries on channel membership. Every test first assigns app by signing in, and stop relies on
 * that after each test. Each navigation step is a click or tap followed by an idleUntil condition
 * that names the page or text that must appear before the next step runs.
 */
package app.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.community.CommunityDetailPage;
import app.resources2.R;
import app.selection.StoreSelectionPage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Community channels from the community tab's drawer: an invitation accepted, a channel found,
 * searched, joined and left, its members listed, a moderated channel's request to join, and a
 * store's admin acting as the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChannelMembershipTest {

    /**
     * Set at the start of each test rather than in a setup method, because the tests sign in as
     * different users; if a test threw before assigning it, stop would throw on null.
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Opens the drawer's entry of that name (the drawer lists channels, groups and the channel pages). */
    private void fromDrawer(String entry) throws InterruptedException {
        // The drawer opens from the feed tab's header button, so the tab is selected first and the
        // button is clicked only once it exists and is shown.
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.feedTab).performClick();
        app.idleUntil(() -> app.top().findViewById(R.id.header_button) != null && app.top().findViewById(R.id.header_button).isShown());
        app.top().findViewById(R.id.header_button).performClick();
        // The entry is looked up by its text, which appears only after the drawer has opened and
        // filled, so the tap waits for it.
        app.idleUntil(() -> AppHarness.find(app.top(), entry) != null);
        app.tap(entry);
    }

    @Test
    public void anAcceptedInvitationMakesAMember() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        fromDrawer("Invitations");
        // The condition needs both the invitations page and the channel's row, so the list has
        // loaded before the tap.
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChannelInvitationsSubPage && AppHarness.find(app.top(), "CSC108 study group") != null);
        app.tap("CSC108 study group");
        app.idleUntil(() -> AppHarness.find(app.top(), "Sam Chen invited you to join this channel.") != null);
        app.tap("Accept");
        // The last invitation answered, its list closes with the channel page above it.
        app.idleUntil(() -> app.pages.getTopPage() instanceof CommunityDetailPage);
        // Channel 2 is this channel and member 1 the signed-in user; the membership row names Alex
        // Rivera once the acceptance has reached the server.
        assertTrue(app.api("GET", "/channel_member/?channel_id=2&member_id=1", null).contains("Alex Rivera"));
        // Opening the channel as a member shows posts of its wall, such as the lab hints thread.
        app.openCommunity("CSC108 study group");
        app.idleUntil(() -> AppHarness.find(app.top(), "Lab 2 hints thread") != null);
    }

    @Test
    public void aChannelIsLeftAndFoundAgainToJoin() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCommunity("Lakeside community");
        app.top().findViewById(R.id.infoButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChannelInfoSubPage && AppHarness.find(app.top(), "Leave channel") != null);
        app.tap("Leave channel");
        // Leaving asks for confirmation; the dialog's LEAVE button sends the request and closes
        // the info page.
        app.tapInDialog("LEAVE");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof ChannelInfoSubPage));
        // An empty JSON array means channel 1 no longer holds a membership row for member 1.
        assertEquals("[]", app.api("GET", "/channel_member/?channel_id=1&member_id=1", null));

        // The channel just left is listed under Find a channel, where its page offers Join channel
        // to a non-member.
        fromDrawer("Find a channel");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FindChannelSubPage && AppHarness.find(app.top(), "Lakeside community") != null);
        app.tap("Lakeside community");
        app.idleUntil(() -> AppHarness.find(app.top(), "Join channel") != null);
        app.tap("Join channel");
        // A member sees the channel's wall on the same page.
        app.idleUntil(() -> AppHarness.find(app.top(), "Welcome back, everyone! The club fair is on Thursday.") != null);
        assertTrue(app.api("GET", "/channel_member/?channel_id=1&member_id=1", null).contains("Alex Rivera"));
    }

    @Test
    public void channelsAreSearchedByName() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        fromDrawer("Find a channel");
        app.idleUntil(() -> AppHarness.find(app.top(), "Public channels") != null && AppHarness.find(app.top(), "Private channels") != null);
        app.top().findViewById(R.id.search_open_button).performClick();
        ((TextView) app.top().findViewById(R.id.search_input)).setText("study");
        // Setting the input's text is enough to filter: Lakeside community, which lacks study,
        // drops out while CSC108 study group stays.
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside community") == null && AppHarness.find(app.top(), "CSC108 study group") != null);
        assertNull(AppHarness.find(app.top(), "Public channels"));
    }

    @Test
    public void theInfoPageListsAllMembers() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCommunity("Lakeside community");
        app.top().findViewById(R.id.infoButton).performClick();
        // View all appears on the info page once its member preview has loaded.
        app.idleUntil(() -> AppHarness.find(app.top(), "View all") != null);
        app.tap("View all");
        // Waiting for one member's name means the full list has arrived before the other two are
        // checked.
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChannelMembersSubPage && AppHarness.find(app.top(), "Jordan Lee") != null);
        assertNotNull(AppHarness.find(app.top(), "Alex Rivera"));
        assertNotNull(AppHarness.find(app.top(), "Sam Chen"));
    }

    @Test
    public void aModeratedChannelTakesARequestThatCanBeWithdrawn() throws Exception {
        // Signed in as a non-member of CSC108 study group, so that channel's page offers a request
        // instead of Join channel.
        app = AppHarness.signedIn("jordan@campus.example", "faculty1");
        fromDrawer("Find a channel");
        app.idleUntil(() -> AppHarness.find(app.top(), "CSC108 study group") != null);
        app.tap("CSC108 study group");
        app.idleUntil(() -> AppHarness.find(app.top(), "Request to join") != null);
        app.tap("Request to join");
        app.idleUntil(() -> AppHarness.find(app.top(), "Cancel request") != null);
        // A pending request does not add Jordan Lee to channel 2's members.
        assertFalse(app.api("GET", "/channel_member/?channel_id=2", null).contains("Jordan Lee"));
        app.tap("Cancel request");
        // Withdrawing also asks for confirmation; after it the page offers the request again.
        app.tapInDialog("CANCEL");
        app.idleUntil(() -> AppHarness.find(app.top(), "Request to join") != null);
    }

    /** A store's admin picks, from the drawer's header, the store they act as; the header then names it. */
    @Test
    public void aStoresAdminActsAsTheStore() throws Exception {
        // Repeats the first steps of fromDrawer, but waits for the header's dropdown icon instead
        // of an entry.
        app = AppHarness.signedIn("jamie@campus.example", "student8");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.feedTab).performClick();
        app.idleUntil(() -> app.top().findViewById(R.id.header_button) != null && app.top().findViewById(R.id.header_button).isShown());
        app.top().findViewById(R.id.header_button).performClick();
        // The header offers the choice once the server has the stores the user may act as.
        app.idleUntil(() -> app.top().findViewById(R.id.drawer_header_dropdown_icon) != null && app.top().findViewById(R.id.drawer_header_dropdown_icon).isShown());
        // Tapping the user's own name in the header opens the list of stores to act as.
        app.tap("jamie.ortiz");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreSelectionPage && AppHarness.find(app.top(), "Student Union") != null);
        app.tap("Student Union");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof StoreSelectionPage));
        // The header button is clicked again so the drawer's header can be read after the choice.
        app.top().findViewById(R.id.header_button).performClick();
        // contentEquals compares the name view's CharSequence directly, and the condition holds
        // only once the header names the chosen store.
        app.idleUntil(() -> "Student Union".contentEquals(((TextView) app.top().findViewById(R.id.drawer_header_name)).getText()));
    }
}

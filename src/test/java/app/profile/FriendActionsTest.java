/*
 * Drives the signed-in app through AppHarness to the profile tab's friends list, and from there to
 * other users' profiles, opened from the list or through the student search. After each change it
 * checks the friend row's label and the actions view. openMyFriends signs in and opens the list,
 * and searchAndOpen must run after it, because it looks for the search button on that page. The
 * profile view that searchAndOpen returns is kept and queried after later taps, so the checks read
 * the same view object while its rows change. Some tests change server data directly through
 * app.api, so the server no longer matches the screen.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.TextView;

import app.model2.FriendsPage;
import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Friends and other users' profiles, as a signed-in user reaches them: the profile tab's "My
 * friends", its student search, and the friend, block and report rows of another user's profile.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FriendActionsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Assigns app so the After method can stop it; every test calls this helper first.
     */
    private void openMyFriends(String email, String password) throws Exception {
        app = AppHarness.signedIn(email, password);
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My friends") != null);
        app.tap("My friends");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FriendsPage);
    }

    /** From "My friends", the student search finds a user by name and opens their profile. */
    private View searchAndOpen(String name, String username) throws Exception {
        app.top().findViewById(R.id.searchButton).performClick();
        // The search field exists only once the search header opens, so the code waits for its id
        // before typing.
        app.idleUntil(() -> app.top().findViewById(R.id.uib_search_header_56dp_edit_text) != null);
        ((TextView) app.top().findViewById(R.id.uib_search_header_56dp_edit_text)).setText(name);
        app.idleUntil(() -> AppHarness.find(app.top(), username) != null);
        app.tap(username);
        // Report user is waited for as the sign that the profile has loaded; the profiles opened
        // here show it in every friend state.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "Report user") != null);
        return app.top();
    }

    @Test
    public void myFriendsListsOnlyFriendsAndOpensTheirProfile() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        // The list fills from the server, so the friend's row is waited for first; checking for
        // absent names before that would pass on an empty list.
        app.idleUntil(() -> AppHarness.find(app.top(), "jordan.lee") != null);
        // sam has only sent a request, casey is no friend
        assertNull(AppHarness.find(app.top(), "sam.chen"));
        assertNull(AppHarness.find(app.top(), "casey.moss"));

        app.tap("jordan.lee");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "Friends") != null);
        assertEquals("jordan.lee", ((TextView) app.top().findViewById(R.id.profile_username_text)).getText().toString());
        assertNull(AppHarness.find(app.top(), "Add friend"));
    }

    @Test
    public void acceptingARequestMakesFriends() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        View profile = searchAndOpen("sam", "sam.chen");
        // With a request pending from that user, the profile offers Accept and Decline in place of
        // Add friend.
        assertNull(AppHarness.find(profile, "Add friend"));

        app.tap("Accept");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(profile, "Friends") != null);
        // Once they are friends, the actions view must be GONE, so it takes no space, not just
        // hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.actionsView).getVisibility());

        // the server now counts sam among alex's friends
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My friends") != null);
        app.tap("My friends");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FriendsPage && AppHarness.find(app.top(), "sam.chen") != null);
    }

    @Test
    public void unfriendingRightAfterAcceptingOffersToAddTheUser() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        View profile = searchAndOpen("sam", "sam.chen");
        app.tap("Accept");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(profile, "Friends") != null);

        // Tapping Friends right after accepting offers to unfriend, and OK confirms it; the row
        // then returns to Add friend rather than to a pending request.
        app.tap("Friends");
        app.tapInDialog("OK");
        app.idleUntil(() -> AppHarness.find(profile, "Add friend") != null);
        assertEquals(View.GONE, profile.findViewById(R.id.actionsView).getVisibility());
    }

    @Test
    public void anAcceptThatFailsKeepsTheRequest() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        View profile = searchAndOpen("sam", "sam.chen");
        // sam takes the request back before alex confirms
        app.api("DELETE", "/friend_request/1", null);

        app.tap("Accept");
        app.tapInDialog("CONFIRM");
        // Waits for either outcome so that a wrong success also ends the wait: the accept button
        // enabled again marks the failed attempt as finished, and the assert then rules out the
        // Friends row.
        app.idleUntil(() -> AppHarness.find(profile, "Friends") != null || profile.findViewById(R.id.acceptButton).isEnabled());
        assertNull(AppHarness.find(profile, "Friends"));
    }

    @Test
    public void decliningARequestOffersToAddTheUser() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        View profile = searchAndOpen("sam", "sam.chen");

        app.tap("Decline");
        app.tapInDialog("CONFIRM");
        app.idleUntil(() -> AppHarness.find(profile, "Add friend") != null);
        assertEquals(View.GONE, profile.findViewById(R.id.actionsView).getVisibility());
    }

    @Test
    public void addingAFriendSendsARequestThatStaysPending() throws Exception {
        // Signs in as a different user, who has no request from that user, so the profile offers
        // Add friend.
        openMyFriends("jordan@campus.example", "faculty1");
        searchAndOpen("sam", "sam.chen");

        app.tap("Add friend");
        app.idleUntil(() -> AppHarness.find(app.top(), "Friend request sent") != null);

        // opened again, the profile comes from the server, which holds the request
        app.activity.onBackPressed();
        // The code first waits for the profile to leave the top and then for the search results to
        // list the user again, so the tap opens a new profile page.
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof UserProfilePage));
        app.idleUntil(() -> AppHarness.find(app.top(), "sam.chen") != null);
        app.tap("sam.chen");
        // Friend request sent must show on the newly opened page, not only on the page that sent
        // it.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "Friend request sent") != null);
        assertNull(AppHarness.find(app.top(), "Add friend"));
    }

    @Test
    public void aUserWhoAllowsNoRequestsGetsNoFriendRowButAChat() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        View profile = searchAndOpen("casey", "casey.moss");
        assertNull(AppHarness.find(profile, "Add friend"));

        // Chat is waited for rather than checked at once, because the wait ends as soon as the row
        // is present.
        app.idleUntil(() -> AppHarness.find(profile, "Chat") != null);
        app.tap("Chat");
        // Requiring a top view other than the profile keeps the wait from passing on the profile,
        // which also shows the user's name; the chat page must show its input and that name.
        app.idleUntil(() -> app.top() != profile && app.top().findViewById(R.id.chat_input) != null && app.top().findViewById(R.id.chat_input).isShown()
                && AppHarness.find(app.top(), "casey.moss") != null);
    }

    @Test
    public void removingAFriendThenBlockingAndReporting() throws Exception {
        openMyFriends("alex@campus.example", "student1");
        app.idleUntil(() -> AppHarness.find(app.top(), "jordan.lee") != null);
        app.tap("jordan.lee");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserProfilePage && AppHarness.find(app.top(), "Friends") != null);

        app.tap("Friends");
        app.tapInDialog("OK");
        app.idleUntil(() -> AppHarness.find(app.top(), "Add friend") != null);

        // Blocking is confirmed with OK, and once Unblock user shows, a second dialog is dismissed
        // with OK.
        app.tap("Block user");
        app.tapInDialog("OK");
        app.idleUntil(() -> AppHarness.find(app.top(), "Unblock user") != null);
        app.tapInDialog("OK");

        app.tap("Report user");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ReportUserPage);
        View send = AppHarness.find(app.top(), "Send report");
        // Send report starts disabled, and choosing a reason such as Harassment enables it.
        assertEquals(false, send.isEnabled());
        app.tap("Harassment");
        app.tap("Send report");
        // The result is a dialog, so Report sent is searched for in the dialog's decor view, since
        // the dialog is a separate window from the page.
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing()
                && AppHarness.find(app.dialog().getWindow().getDecorView(), "Report sent") != null);
    }
}

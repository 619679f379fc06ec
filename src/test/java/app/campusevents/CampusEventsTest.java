package app.campusevents;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import app.resources2.R;
import deals.StoreHomePage;
import start.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Campus events from the home page's Events tile: the list and its search, an event's details,
 * adding it to the timetable (then listed under the profile's upcoming events) and removing it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CampusEventsTest {

    private AppHarness app;

    @Before
    public void openEvents() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.homeTab).performClick();
        // the featured Events tile: the persona's guide, which holds it, is fetched again after sign-in, so the
        // favorites (whose Events tile a finger taps through its overlay button) may show before it
        app.idleUntil(() -> app.top().findViewById(R.id.featuredItemsContainer) != null
                && AppHarness.find(app.top().findViewById(R.id.featuredItemsContainer), "Events") != null);
        app.tap("Events");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusEventListPage && AppHarness.find(app.top(), "Open mic") != null);
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theSearchNarrowsTheList() throws Exception {
        app.top().findViewById(R.id.search_open_button).performClick();
        ((TextView) app.top().findViewById(R.id.search_input)).setText("movie");
        app.idleUntil(() -> AppHarness.find(app.top(), "Club fair") == null);
        assertNotNull(AppHarness.find(app.top(), "Movie night"));
        assertNull(AppHarness.find(app.top(), "Open mic"));
    }

    @Test
    public void anEventGoesIntoTheTimetableAndOut() throws Exception {
        app.tap("Club fair");
        // the add button shows under the wait view while the event loads: the user waits for the page to load
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && !app.top().findViewById(R.id.waitView).isShown()
                && AppHarness.find(app.top(), "Add to timetable") != null);
        assertNotNull(AppHarness.find(app.top(), "Great Hall"));
        assertNotNull(AppHarness.find(app.top(), "Meet the clubs and sign up."));

        app.tap("Add to timetable");
        // in the timetable: its reminder and the remove button instead of the add button
        app.idleUntil(() -> AppHarness.find(app.top(), "Reminder") != null && app.top().findViewById(R.id.moreButton).isShown());
        assertNull(AppHarness.find(app.top(), "Add to timetable"));

        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My upcoming events") != null);
        app.tap("My upcoming events");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UpcomingEventsPage && AppHarness.find(app.top(), "Club fair") != null);
        assertNull(AppHarness.find(app.top(), "Movie night"));

        app.tap("Club fair");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && app.top().findViewById(R.id.moreButton).isShown());
        app.top().findViewById(R.id.moreButton).performClick();
        app.tapInDialog("REMOVE");
        app.idleUntil(() -> AppHarness.find(app.top(), "Add to timetable") != null);
    }

    @Test
    public void theHostRowOpensTheHostsStore() throws Exception {
        app.tap("Club fair");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && AppHarness.find(app.top(), "Student Union") != null);
        app.tap("Student Union");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage && AppHarness.find(app.top(), "Student Union") != null);
    }

    @Test
    public void withNoUpcomingEventsTheUserIsOfferedTheEventList() throws Exception {
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "My upcoming events") != null);
        app.tap("My upcoming events");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UpcomingEventsPage && AppHarness.find(app.top(), "You have no upcoming events.") != null);
        app.top().findViewById(R.id.emptyStateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusEventListPage && AppHarness.find(app.top(), "Open mic") != null);
    }
}

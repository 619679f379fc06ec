/*
 * Drives the signed-in app through the campus tab's store list to a store's page and checks what
 * the page leads with, for a club and for a shop. openStore signs in a fresh app harness each time
 * and waits for the store page before a test goes on; the harness is stopped after each test.
 */
package deals;

import static org.junit.Assert.assertNotNull;

import app.campusevents.EventDetailPage;
import app.resources2.R;
import app.store.list.StoreListPage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A store's page, opened from the campus guide's store list: a club's page leads with its events,
 * any other store's with its deals.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class StoreHomePageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void openStore(String name) throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The campus tab is clicked through the tab bar, then the Stores entry is awaited before
        // it is tapped.
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Stores") != null);
        app.tap("Stores");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreListPage && AppHarness.find(app.top(), name) != null);
        app.tap(name);
        // Waits until the store page is on top and shows its Articles text.
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage && AppHarness.find(app.top(), "Articles") != null);
    }

    @Test
    public void aClubsPageListsItsEventsThatOpenTheirDetails() throws Exception {
        openStore("Student Union");
        assertNotNull(AppHarness.find(app.top(), "Events"));
        // Touching the event opens its detail page, recognised by the event's place, Great Hall.
        app.touch("Club fair");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && AppHarness.find(app.top(), "Great Hall") != null);
    }

    @Test
    public void aShopsPageListsItsDealsAndAllOfThemBehindSeeAll() throws Exception {
        openStore("Campus Cafe");
        assertNotNull(AppHarness.find(app.top(), "Free coffee with any sandwich"));
        app.tap("See all");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreDealsPage
                && AppHarness.find(app.top(), "Study-night muffin deal") != null);
        // The deal seen on the store page also appears in the full list.
        assertNotNull(AppHarness.find(app.top(), "Free coffee with any sandwich"));
    }
}

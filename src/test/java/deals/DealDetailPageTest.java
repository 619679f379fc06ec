package deals;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppHarness;

/**
 * A deal opened from the campus guide's deals: its store is fetched first, then the deal, and the
 * page shows the store, its place and the deal's time range; the store's row opens the store.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class DealDetailPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void dealShowsWithItsStore() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCampusTile("Deals");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusDealsPage && AppHarness.find(app.top(), "Free coffee with any sandwich") != null);
        app.tap("Free coffee with any sandwich");
        app.idleUntil(() -> app.pages.getTopPage() instanceof DealDetailPage && AppHarness.find(app.top(), "Show the app at the counter.") != null);

        String shown = AppHarness.texts(app.top());
        // Store 2's row and place come from the store fetched before the deal.
        assertTrue(shown, shown.contains("[Campus Cafe][Library, ground floor]"));
        // The deal has a start and an expiration, so the time line is a range.
        assertTrue(shown, shown.matches("(?s).*\\[[^]]+ - [^]]+\\].*"));

        // The store's row opens the store's page.
        app.tap("Campus Cafe");
        app.idleUntil(() -> app.pages.getTopPage() instanceof StoreHomePage && AppHarness.find(app.top(), "Study-night muffin deal") != null);
    }
}

/*
 * Opens the services list of the campus tab, then opens two services in turn and checks the text
 * of each detail page as AppHarness.texts joins it. A service run by a store must show the store's
 * name and place. A service on its own must show its own name again and its own building and room.
 */
package app.store.list;

import static org.junit.Assert.assertTrue;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The campus services of the campus guide: a service run by a store shows that store, one on its own shows its own place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class CampusServiceListPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Taps the service by its title and waits until the detail page has rendered the map entry,
     * whose text starts with "Map (". It then returns all texts on the page as one string.
     */
    private String open(String service) throws InterruptedException {
        app.tap(service);
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusServiceDetailPage && AppHarness.texts(app.top()).contains("Map ("));
        return AppHarness.texts(app.top());
    }

    @Test
    public void aServiceShowsItsStoreOrItsOwnPlace() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Services") != null);
        app.tap("Services");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusServiceListPage && AppHarness.find(app.top(), "Health centre") != null);

        String shown = open("Learning services");
        // Each text is bracketed and the texts are joined, so two adjacent brackets fix the order:
        // the service's name, then the store's name, with the store's place appearing elsewhere.
        assertTrue(shown, shown.contains("[Learning services][Student Union]") && shown.contains("[Student Centre]"));
        // Going back first means open always starts from the list.
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusServiceListPage);

        shown = open("Health centre");
        // With no store behind it, the service's own name fills both positions and its own
        // location is shown.
        assertTrue(shown, shown.contains("[Health centre][Health centre]") && shown.contains("Health Building - H100"));
    }
}

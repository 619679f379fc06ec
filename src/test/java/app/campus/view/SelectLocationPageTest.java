/*
 * Signs in as a faculty user, goes from the home tab to the new-event editor, opens the location
 * picker, types part of a place name, picks the match and confirms. Every step waits with
 * idleUntil for the expected top page or text, so each tap only happens once the previous page has
 * loaded. The editor must then show the place's name and the same formatted coordinates the picker
 * showed.
 */
package app.campus.view;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.event.detail.UserEventEditPage;
import app.favorites.HomePage;
import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Picking a new event's place on the campus map: a searched place centres the map, and the event takes its name and point. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class SelectLocationPageTest {

    private AppHarness app;

    @After
    public void stop() {
        // Each test creates its own harness, and stopping it here keeps one run from leaking into
        // the next.
        app.stop();
    }

    @Test
    public void aSearchedPlaceBecomesTheEventsLocation() throws Exception {
        app = AppHarness.signedIn("jordan@campus.example", "faculty1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.homeTab).performClick();
        // Jordan's favorite that is gone is announced first.
        app.idleUntil(() -> AppHarness.find(app.top(), "Close") != null);
        app.tap("Close");
        // Waits for both the home page and its empty-day text so that Add is tapped on the loaded
        // home page.
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Nothing scheduled today") != null);
        app.tap("Add");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        app.top().findViewById(R.id.map_location_selection_prompt).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SelectLocationPage);

        ((TextView) app.top().findViewById(R.id.location_name_input)).setText("Libr");
        // A prefix is enough for the search to offer the full place name.
        app.idleUntil(() -> AppHarness.find(app.top(), "Main Library") != null);
        app.tap("Main Library");
        // Picking the place moves the map to it, and its coordinates show to five decimal places.
        app.idleUntil(() -> AppHarness.texts(app.top()).contains("Map (43.66100, -79.39600)"));
        app.top().findViewById(R.id.validateButton).performClick();

        // Back in the editor, the place name must appear before the coordinates are checked.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage && AppHarness.find(app.top(), "Main Library") != null);
        String shown = AppHarness.texts(app.top());
        assertTrue(shown, shown.contains("Map (43.66100, -79.39600)"));
    }
}

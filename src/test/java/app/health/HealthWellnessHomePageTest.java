package app.health;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Health and wellness, from the profile tab: the rows the school enables open the health pass,
 * the health history forms and the contact log of the school's health service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class HealthWellnessHomePageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void back() throws Exception {
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof HealthWellnessHomePage);
    }

    @Test
    public void eachRowOpensItsHealthPage() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Health & wellness") != null);
        app.tap("Health & wellness");
        app.idleUntil(() -> app.pages.getTopPage() instanceof HealthWellnessHomePage && AppHarness.find(app.top(), "Contact log") != null);

        app.tap("Health pass");
        app.idleUntil(() -> app.pages.getTopPage() instanceof HealthPassPage && AppHarness.find(app.top(), "You may come to campus today.") != null);
        assertNotNull(AppHarness.find(app.top(), "S1001"));
        back();

        app.tap("Health history");
        app.idleUntil(() -> app.pages.getTopPage() instanceof HealthHistoryPage && AppHarness.find(app.top(), "Event feedback") != null);
        back();

        // Only the visits to the school's health service (the writing centre here) are listed, no event check-ins.
        app.tap("Contact log");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ServiceProviderAttendancePage && AppHarness.find(app.top(), "Writing centre") != null);
        assertNull(AppHarness.find(app.top(), "Club fair"));
    }
}

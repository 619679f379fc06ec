/*
 * Walks a signed-in user from the profile tab through the school integration's page, its Fall term
 * item and the BSc entry, to the curriculum page. At each step it waits for both the expected page
 * type and the text it taps next. The final checks look for the programme's faculty and level
 * words on that page.
 */
package app.profile;

import static org.junit.Assert.assertNotNull;

import app.calendar2.CalendarItemsPage;
import app.integration.IntegrationConfigPage;
import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The user's programme of study, from the profile's academic integration: the current term's
 * items, and the curriculum among them with its status code shown as words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CurriculumTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theCurrentTermShowsTheUsersCurriculum() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside SIS") != null);
        app.tap("Lakeside SIS");
        app.idleUntil(() -> app.pages.getTopPage() instanceof IntegrationConfigPage && AppHarness.find(app.top(), "Fall term") != null);
        app.tap("Fall term");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CalendarItemsPage && AppHarness.find(app.top(), "BSc") != null);
        app.tap("BSc");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CurriculumPage && AppHarness.find(app.top(), "Computer Science") != null);
        assertNotNull(AppHarness.find(app.top(), "Faculty of Science"));
        // Undergraduate is the status as words; the raw code is never searched for, so showing the
        // code would fail this check.
        assertNotNull(AppHarness.find(app.top(), "Undergraduate"));
    }
}

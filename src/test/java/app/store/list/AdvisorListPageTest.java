/*
 * Opens the campus tab as a signed-in student, follows the advisors link, and checks that the list
 * shows advisors under their course calendar's name. It then taps one advisor and picks email from
 * the contact choices. Under Robolectric the started activity is recorded rather than launched, so
 * the mail intent is read from the activity's shadow.
 */
package app.store.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The advisors of the student's course calendars, from the campus guide; one is mailed from its contact choices. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class AdvisorListPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void advisorsAreListedUnderTheirCalendarAndCanBeMailed() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        // The campus tab fills its entries after opening, so the test waits for the advisors entry
        // before tapping it.
        app.idleUntil(() -> AppHarness.find(app.top(), "Advisors") != null);
        app.tap("Advisors");
        // The list counts as loaded once the page is on top and an expected advisor's name has
        // appeared.
        app.idleUntil(() -> app.pages.getTopPage() instanceof AdvisorListPage && AppHarness.find(app.top(), "Lee Park") != null);
        // The course calendar's name heads its advisors.
        assertNotNull(AppHarness.find(app.top(), "Courses"));

        app.tap("Dana Brooks");
        app.tapInDialog("Send an email");
        // The test waits until the shadow records a started activity. getNextStartedActivity then
        // takes it off the shadow's queue.
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // The recipients must be exactly the advisor's one address.
        assertArrayEquals(new String[] {"dana@campus.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

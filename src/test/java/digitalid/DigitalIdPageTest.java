/*
 * Signs in as a second student, gets past the campus emergency alert that covers the app for this
 * user, then opens the digital ID from the profile tab and checks that the card shows that
 * student's name and ID.
 */
package digitalid;

import static org.junit.Assert.assertNotNull;

import android.os.SystemClock;
import android.view.MotionEvent;

import app.resources2.R;
import campusguide.EmergencyNotificationPage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The student's digital ID card, from the profile tab: the user's own card, not another student's. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class DigitalIdPageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void theCardShowsTheSignedInStudent() throws Exception {
        app = AppHarness.signedIn("sam@campus.example", "student2");
        // Sam's campus alert covers the app first; held down, it goes.
        app.idleUntil(() -> app.pages.getTopPage() instanceof EmergencyNotificationPage);
        long now = SystemClock.uptimeMillis();
        // Only a down event is sent, with no up.
        app.top().findViewById(R.id.emergencyButtonId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waiting for another top page keeps the tab bar click from landing while the alert still
        // covers the app.
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof EmergencyNotificationPage));
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Digital ID") != null);
        app.tap("Digital ID");
        app.idleUntil(() -> app.pages.getTopPage() instanceof DigitalIdPage && AppHarness.find(app.top(), "Sam Chen") != null);
        // The second value, S1002, ties the card to this student rather than another.
        assertNotNull(AppHarness.find(app.top(), "S1002"));
    }
}

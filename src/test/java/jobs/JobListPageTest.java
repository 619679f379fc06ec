/*
 * Drives a signed-in app from the campus tab to the job list, into one listing's details, and
 * through its email row to a send intent, checking each page by the texts it shows. AppHarness
 * owns the server, the activity and the main looper. Every step waits with idleUntil because pages
 * fill from server answers in the background.
 */
package jobs;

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

/**
 * The job board of the campus guide: a listing opens its details, whose email row writes to the
 * employer when the listing names no address of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class JobListPageTest {

    /**
     * Assigned inside the test because signedIn both launches the app and signs in; stop()
     * releases it afterwards.
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aListingOpensItsDetailsAndMailsTheEmployer() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Jobs") != null);
        app.tap("Jobs");
        // The page type alone is not enough: the list page can be on top before its listings
        // arrive, and tapping then would find no row.
        app.idleUntil(() -> app.pages.getTopPage() instanceof JobListPage && AppHarness.find(app.top(), "Summer software intern") != null);

        app.tap("Summer software intern");
        app.idleUntil(() -> app.pages.getTopPage() instanceof JobDetailsPage && AppHarness.find(app.top(), "Apply online.") != null);
        assertNotNull(AppHarness.find(app.top(), "IT Services"));

        app.tap("it@campus.example");
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // below still receives the same intent.
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent mail = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // EXTRA_EMAIL holds an array, and it must contain exactly one address, the one the row
        // showed.
        assertArrayEquals(new String[] {"it@campus.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }
}

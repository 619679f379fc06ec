package app.content;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/**
 * The app keeps its client's data in step with the server: when it starts with a signed-in user it
 * loads their client again, and a new version that the client announces is offered to them.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigSyncTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void anUpdateAnnouncedWhileSignedInIsOfferedWhenTheAppComesBack() throws Exception {
        app = AppHarness.signedIn("jordan@campus.example", "faculty1");
        // once the sign-in's own client sync has been answered
        app.idleUntil(() -> app.server.quietMillis() > 500);
        app.api("PUT", "/client/1", "{\"has_update\":true}");
        // Android recreates the activity (the device turned, or the app came back after the system
        // reclaimed it): the app syncs the signed-in user's client again.
        app.idleUntil(() -> true);
        app.host.recreate();

        app.tapInDialog("UPDATE");
        assertEquals("market://details?id=" + app.activity.getPackageName(), shadowOf(app.host.get()).getNextStartedActivity().getDataString());
    }
}

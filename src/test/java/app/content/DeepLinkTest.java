/*
 * Drives the app through VIEW intents carrying web addresses and checks where each one leads,
 * signed in or signed out. The open helper hands each address to the running host as a new intent.
 * dialogShowing waits for a showing dialog that holds a given text, then returns that dialog's
 * root view so callers can search it further. Each test builds its own harness in the field, and
 * stop tears it down afterwards.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppHarness;

/**
 * Links to the app (from a web page, a mail, a scanned code) open what they name: a check-in, a
 * campus link of the user's school, or the offer to switch to the school a link belongs to.
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Delivers the address as a new intent to the host that is already running, so the app gets it
     * as a link opened while it runs.
     */
    private void open(String url) {
        app.host.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The condition holds only once a dialog exists, is showing and contains the text; the
     * returned decor view lets a caller look up more text in that same dialog.
     */
    private View dialogShowing(String text) throws InterruptedException {
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing()
                && AppHarness.find(app.dialog().getWindow().getDecorView(), text) != null);
        return app.dialog().getWindow().getDecorView();
    }

    @Test
    public void linksCheckInOrOpenTheirCampusLinkOrOfferTheirSchool() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");

        // The check-in link's confirmation shows on the top page, and Close dismisses it before
        // the next link is opened.
        open("https://app.campus.example/app_start/?qr_scan_result=ea$2");
        app.idleUntil(() -> AppHarness.find(app.top(), "You are checked in to Movie night") != null);
        app.tap("Close");

        // A campus link leaves the app as a started activity carrying the campus link's own
        // address, not the app's address.
        open("https://app.campus.example/library");
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        assertEquals(Uri.parse("https://library.campus.example"), shadowOf(app.activity).getNextStartedActivity().getData());

        // A link the signed-in school does not own raises a Switch school dialog whose body names
        // the school the link belongs to.
        open("https://app.campus.example/bookstore");
        assertNotNull(AppHarness.find(dialogShowing("Switch school"), "This link belongs to Lakeside College. Switch to that school?"));
    }

    @Test
    public void aLinkWhileSignedOutAsksToSignIn() throws Exception {
        // Launched with no sign-in, the same link that opened the library above brings only a
        // sign-in prompt; the dialogShowing wait is itself the check.
        app = AppHarness.launch();
        open("https://app.campus.example/library");
        dialogShowing("Please sign in to open this link.");
    }
}

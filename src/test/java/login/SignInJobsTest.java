/*
 * Each test launches the app through AppHarness and walks the welcome and school screens to the
 * login page, then acts as a user. It requests password resets through the forgot-password dialog,
 * signs in again after a refused password, and with an unverified account resends the link and
 * then marks the email verified through the server's API. Results arrive from background requests,
 * so every check polls with idleUntil. The @After stop() waits for the app's requests to end
 * before stopping the server.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.resources2.R;
import app.settings.VerifyEmailPage;
import start.AppHarness;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What a user does around signing in: typing again after a wrong password, asking for a password
 * reset from the login page, and verifying an email that is not verified yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobsTest {

    /**
     * Assigned by each test through launch or signedIn.
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Asks for a reset from the login page's dialog; answers the message that the app then shows. */
    private String requestReset(String email) throws Exception {
        app.top().findViewById(R.id.forgot_password_button).performClick();
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing());
        // Kept so that the wait below can tell the answer dialog from this one.
        Dialog asked = app.dialog();
        AppHarness.editText(asked.getWindow().getDecorView()).setText(email);
        // find matches exact text, and the confirm label is uppercased to match the button.
        // Locale.ROOT keeps that casing independent of the device's locale.
        app.tapInDialog(app.activity.getString(R.string.forgot_password_confirm).toUpperCase(Locale.ROOT));
        // The answer is a different, showing dialog that has a message view.
        app.idleUntil(() -> app.dialog() != asked && app.dialog().isShowing()
                && app.dialog().findViewById(R.id.message) != null);
        String shown = ((TextView) app.dialog().findViewById(R.id.message)).getText().toString();
        // Dismissed so it no longer covers the page when the next reset is requested.
        app.dialog().dismiss();
        return shown;
    }

    @Test
    public void aPasswordResetIsSentForAKnownEmailOnly() throws Exception {
        app = AppHarness.launch();
        app.chooseSchool();
        // The same request gives the sent message for sam's address and the failed message for an
        // unknown one.
        assertEquals(app.activity.getString(R.string.password_reset_sent_message), requestReset("sam@campus.example"));
        assertEquals(app.activity.getString(R.string.password_reset_failed_message), requestReset("nobody@campus.example"));
    }

    @Test
    public void aWrongPasswordLeavesTheLoginPageToTypeAgain() throws Exception {
        app = AppHarness.launch();
        app.chooseSchool();
        // Captured before signing in, so the wait can check that this same view is gone
        // afterwards.
        View spinner = app.top().findViewById(R.id.waitView);
        // student2 is refused; the same user signs in with student1 further down.
        app.signIn("alex@campus.example", "student2");
        // The refused sign-in settles: its message shows and the login page's spinner goes.
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing()
                && AppHarness.find(app.dialog().getWindow().getDecorView(), "Sign in failed") != null
                && app.activity.getService().getUserSessionManager().getLoginState() == 0 && spinner.getVisibility() == View.GONE);
        // Answering NO closes the dialog, and the login page must still be on top.
        app.tapInDialog("NO");
        assertTrue(app.pages.getTopPage() instanceof LoginPage);
        app.signIn("alex@campus.example", "student1");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof LoginPage) && app.activity.findViewById(R.id.tabBar).isShown());
        assertEquals("alex@campus.example", app.activity.getService().getUserSessionManager().getCurrentUser().email);
    }

    @Test
    public void anUnverifiedEmailIsAskedForOnceAndItsLinkSentAgain() throws Exception {
        // Riley's email is not verified yet, so after signing in the verify page comes on top.
        app = AppHarness.signedIn("riley@campus.example", "student6");
        app.idleUntil(() -> app.pages.getTopPage() instanceof VerifyEmailPage);
        assertEquals(app.activity.getString(R.string.info_page_title), ((TextView) app.top().findViewById(R.id.verify_email_message)).getText().toString());
        app.top().findViewById(R.id.verify_email_resend_button).performClick();
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing());
        assertEquals(app.activity.getString(R.string.verification_email_sent, "riley@campus.example"),
                ((TextView) app.dialog().findViewById(R.id.message)).getText().toString());
        app.dialog().dismiss();
        // The link sent is followed outside the app; then what was refused goes through.
        app.api("PUT", "/user/6", "{\"primary_email_verified\":true}");
        app.idleUntil(() -> AppHarness.find(app.top(), "Stores") != null);
        app.tap("Stores");
        app.idleUntil(() -> AppHarness.find(app.top(), "Chess club") != null);
        app.tap("Chess club");
        app.idleUntil(() -> AppHarness.find(app.top(), "Join") != null);
        app.tap("Join");
        app.idleUntil(() -> AppHarness.find(app.top(), "Write a post\u2026") != null);
        // Null here means no VerifyEmailPage is left among the pages after the join.
        assertNull(app.pages.findPage(VerifyEmailPage.class));
    }
}

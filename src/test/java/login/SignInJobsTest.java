package login;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * What a user does around signing in: asking for a password reset from the login page, and
 * verifying an email that is not verified yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Asks for a reset from the login page's dialog; answers the message that the app then shows. */
    private String requestReset(String email) throws Exception {
        app.top().findViewById(R.id.forgot_password_button).performClick();
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog asked = ShadowDialog.getLatestDialog();
        AppHarness.editText(asked.getWindow().getDecorView()).setText(email);
        app.tapInDialog(app.activity.getString(R.string.forgot_password_confirm).toUpperCase(Locale.ROOT));
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != asked && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        String shown = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
        ShadowDialog.getLatestDialog().dismiss();
        return shown;
    }

    @Test
    public void aPasswordResetIsSentForAKnownEmailOnly() throws Exception {
        app = AppHarness.launch();
        app.chooseSchool();
        assertEquals(app.activity.getString(R.string.password_reset_sent_message), requestReset("sam@campus.example"));
        assertEquals(app.activity.getString(R.string.password_reset_failed_message), requestReset("nobody@campus.example"));
    }

    @Test
    public void anUnverifiedEmailIsAskedForAndItsLinkSentAgain() throws Exception {
        app = AppHarness.signedIn("riley@campus.example", "student6");
        app.idleUntil(() -> app.pages.getTopPage() instanceof VerifyEmailPage);
        assertEquals(app.activity.getString(R.string.info_page_title), ((TextView) app.top().findViewById(R.id.verify_email_message)).getText().toString());
        app.top().findViewById(R.id.verify_email_resend_button).performClick();
        app.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(app.activity.getString(R.string.verification_email_sent, "riley@campus.example"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }
}

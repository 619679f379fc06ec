/*
 * Before each test, opens the change-password page through the privacy settings and keeps its root
 * view. Each test fills the three inputs, presses validate, and reads the message shown in the
 * app's current dialog. Mistakes found on the page must be refused with their own messages. A
 * wrong current password must be refused once the server answers, leaving the page open. A valid
 * change must close the page and show a success message.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The change-password page (settings, privacy, change password) refuses a new password that is
 * unconfirmed, unchanged or too short, and sends a valid one to the API stand-in for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChangePasswordPageTest {

    /**
     * A new harness is created for each test in start and stopped in stop.
     */
    private AppHarness app;
    /**
     * Captured once in start; submit and the tests reuse it, so it must remain the change-password
     * page's root.
     */
    private View root;

    @Before
    public void start() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSettingsRow("Privacy");
        app.idleUntil(() -> AppHarness.find(app.top(), "Change password") != null);
        app.tap("Change password");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ChangePasswordPage);
        root = app.top();
    }

    @After
    public void stop() {
        app.stop();
    }

    /**
     * Sets the current, new and confirmation text, then clicks validate. The idleUntil call with a
     * constant true condition is the only pause between the click and the caller reading the
     * dialog.
     */
    private void submit(String current, String newPassword, String confirmation) throws Exception {
        ((TextView) root.findViewById(R.id.currentPasswordInput)).setText(current);
        ((TextView) root.findViewById(R.id.newPasswordInput)).setText(newPassword);
        ((TextView) root.findViewById(R.id.confirmPasswordInput)).setText(confirmation);
        root.findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> true);
    }

    private String lastMessage() {
        // If no dialog is showing, this line throws. Callers therefore wait for a dialog first
        // when the message comes from the server.
        TextView message = app.dialog().findViewById(R.id.message);
        return message.getText().toString();
    }

    @Test
    public void refusesAnUnconfirmedUnchangedOrShortPassword() throws Exception {
        // Three refusals in turn, each expecting its own string resource: a confirmation that
        // differs from the new password, a new password equal to the current one, and a
        // five-character password.
        submit("student1", "campus22", "campus23");
        assertEquals(app.activity.getString(R.string.resourceId2131821652), lastMessage());
        submit("student1", "student1", "student1");
        assertEquals(app.activity.getString(R.string.resourceId2131821653), lastMessage());
        submit("student1", "abc12", "abc12");
        assertEquals(app.activity.getString(R.string.resourceId2131821651), lastMessage());
    }

    @Test
    public void aWrongCurrentPasswordIsRefusedByTheServer() throws Exception {
        // This input passes the page's own checks, so the refusal comes from the server reply. The
        // wait confirms that the dialog and its message view exist before comparing the text.
        submit("student9", "campus22", "campus22");
        app.idleUntil(() -> app.dialog() != null && app.dialog().findViewById(R.id.message) != null
                && app.activity.getString(R.string.resourceId2131821259).equals(lastMessage()));
        // A refused change leaves the page open.
        assertTrue(app.pages.getTopPage() instanceof ChangePasswordPage);
    }

    @Test
    public void aValidChangeIsSavedAndClosesThePage() throws Exception {
        submit("student1", "campus22", "campus22");

        // The page closing marks the success, and the dialog message is read only after that.
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof ChangePasswordPage));
        assertEquals(app.activity.getString(R.string.resourceId2131821649), lastMessage());
    }
}

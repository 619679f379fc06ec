/*
 * Builds MainActivity directly with Robolectric, binds REService to it, and opens LoginPage
 * through the page navigator instead of the welcome and school screens. Each test gets a server on
 * port 8089 with seed data, started before and stopped after it. The test types into the page's
 * fields and checks the sign-in button, the dialog the page shows and the session manager's login
 * state.
 */
package login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.controller.service.REService;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;

import apiserver.ApiServer;
import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The login page against the API stand-in at the configured address: an address that is not an
 * email never leaves the page.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {

    private ApiServer server;
    private MainActivity activity;
    private View root;

    @Before
    public void start() throws Exception {
        server = startServer();
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        // Registering the service's binder for this intent is what lets MainActivity's bindService
        // connect to this service instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the work the activity posted during setup, so its screen and page navigator exist
        // before they are read.
        idle();
        MainViewController navigator = activity.getScreen().getPageNavigator();
        // After the page is opened, the idle below lets it reach the top of the pages container,
        // which the assertion then checks.
        navigator.openPage2(new LoginPage(navigator));
        idle();
        MainViewPagesContainer pages = activity.findViewById(R.id.pagesContainer);
        assertTrue(pages.getTopPage() instanceof LoginPage);
        root = pages.getTopPage().getView();
    }

    /** The app's config points at port 8089; another run on this machine may hold it for a while. */
    public static ApiServer startServer() throws Exception {
        // Attempts 0 to 120 make up to 121 tries one second apart, so about two minutes. After the
        // last BindException it rethrows; any other exception ends the loop at once.
        for (int attempt = 0; ; attempt++) {
            try {
                return ApiServer.start(8089, "stubs/server/seed.json");
            } catch (java.net.BindException portInUse) {
                if (attempt == 120) {
                    throw portInUse;
                }
                Thread.sleep(1000);
            }
        }
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Runs only the tasks already due on the main looper; it does not wait for background
     * requests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String email, String password) {
        ((TextView) root.findViewById(R.id.email_edit_text)).setText(email);
        ((TextView) root.findViewById(R.id.password_edit_text)).setText(password);
        root.findViewById(R.id.sign_in_button).performClick();
        idle();
    }

    @Test
    public void anAddressThatIsNoEmailIsNeverSent() {
        View signIn = root.findViewById(R.id.sign_in_button);
        // With both fields empty, the button starts disabled.
        assertFalse(signIn.isEnabled());

        signIn("alex", "student1");
        // Once both fields hold text the button is enabled, even though "alex" has no email form.
        assertTrue(signIn.isEnabled());
        // dialogOver picks the latest dialog whose context leads back to this activity.
        TextView message = AppHarness.dialogOver(activity).findViewById(R.id.message);
        assertEquals(activity.getString(R.string.invalid_email_message), message.getText().toString());
        assertEquals(0, activity.getService().getUserSessionManager().getLoginState());
    }
}

package app.settings;

import static org.junit.Assert.assertEquals;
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
import app.content.MainActivityController;
import app.resources2.R;
import login.LoginPageTest;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The change-password page refuses a new password that is unconfirmed, unchanged or too short,
 * and sends a valid one to the API stand-in for the signed-in user.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordPageTest {

    private ApiServer server;
    private MainActivity activity;
    private MainViewPagesContainer pages;
    private View root;

    @Before
    public void start() throws Exception {
        server = LoginPageTest.startServer();
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainActivityController controller = activity.getScreen();
        controller.getServerRequests().connectWithCurrentSchool("alex@campus.example", "student1");
        assertTrue(waitFor(() -> controller.getAuthService().getLoginState() == 2));

        MainViewController navigator = controller.getPageNavigator();
        navigator.openPage2(new ChangePasswordPage(navigator));
        idle();
        pages = activity.findViewById(R.id.pagesContainer);
        assertTrue(pages.getTopPage() instanceof ChangePasswordPage);
        root = pages.getTopPage().getView();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    private void submit(String current, String newPassword, String confirmation) {
        ((TextView) root.findViewById(R.id.currentPasswordInput)).setText(current);
        ((TextView) root.findViewById(R.id.newPasswordInput)).setText(newPassword);
        ((TextView) root.findViewById(R.id.confirmPasswordInput)).setText(confirmation);
        root.findViewById(R.id.validateButton).performClick();
        idle();
    }

    private String lastMessage() {
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        return message.getText().toString();
    }

    @Test
    public void refusesAnUnconfirmedUnchangedOrShortPassword() {
        submit("student1", "campus22", "campus23");
        assertEquals(activity.getString(R.string.resourceId2131821652), lastMessage());
        submit("student1", "student1", "student1");
        assertEquals(activity.getString(R.string.resourceId2131821653), lastMessage());
        submit("student1", "abc12", "abc12");
        assertEquals(activity.getString(R.string.resourceId2131821651), lastMessage());
    }

    @Test
    public void aValidChangeIsSavedAndClosesThePage() throws Exception {
        submit("student1", "campus22", "campus22");

        assertTrue(waitFor(() -> !(pages.getTopPage() instanceof ChangePasswordPage)));
        assertEquals(activity.getString(R.string.resourceId2131821649), lastMessage());
    }
}

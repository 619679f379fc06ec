/*
 * Builds MainActivity by hand under Robolectric and binds REService through the shadow
 * application, so the activity's service connection receives the service's binder. It then drives
 * RegistrationPage and FormRegistrationHandler directly, passing refusals to the handler's method
 * rather than getting them from a server. The main looper is idled after each action so that
 * posted UI work, such as page pushes and dialogs, has run before a check. Each check reads the
 * message of the dialog over the activity and compares it with the string resource the code should
 * choose, formatted with the allowed suffixes or the login where the message names one.
 */
package app.registration;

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
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;
import com.jalladex.view.page.BasePage;

import app.content.MainActivityController;
import app.resources2.R;
import start.AppHarness;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The sign-up form checks its fields before anything is sent, and each refusal of the server
 * reaches the user as the message that names its cause.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationPageTest {

    private MainActivity activity;
    private MainViewController navigator;
    private MainViewPagesContainer pages;
    private School school;

    @Before
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        REService service = Robolectric.setupService(REService.class);
        // Maps the REService intent to the binder from onBind, so Robolectric's bindService
        // delivers this service to the activity.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, REService.class),
                new ComponentName(app, REService.class), service.onBind(null));
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling after setup lets the work posted during start-up run before the navigator and
        // pages container are read.
        idle();
        navigator = activity.getScreen().getPageNavigator();
        pages = activity.findViewById(R.id.pagesContainer);
        // The two allowed suffixes feed the messages below as "campus.example, lakeside.example",
        // joined in this order with a comma and a space.
        school = new School(new JSONObject("{\"id\":1,\"client_id\":1,\"name\":\"Lakeside University\",\"short_name\":\"Lakeside\","
                + "\"latitude\":0,\"longitude\":0,\"logo_url\":\"\",\"app_url_android\":\"\","
                + "\"allowed_email_suffixes\":[\"campus.example\",\"lakeside.example\"],\"official_email_suffixes\":[]}"));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles first so the dialog posted by the last action exists, then returns its message; a
     * dialog must be showing.
     */
    private String lastMessage() {
        idle();
        TextView message = AppHarness.dialogOver(activity).findViewById(R.id.message);
        return message.getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    @Test
    public void theFormChecksEmailThenPasswordBeforeSending() {
        // Pushes the form for school 1 through the navigator; the idle that follows lets it reach
        // the top of the pages container.
        RegistrationPage.showRegistrationPage(navigator, 1L, school);
        idle();
        BasePage page = pages.getTopPage();
        assertTrue(page instanceof RegistrationPage);
        View root = page.getView();

        assertEquals(activity.getString(R.string.allowedEmailSuffixesText, "campus.example, lakeside.example"),
                ((TextView) root.findViewById(R.id.signupAllowedEmailsText)).getText().toString());
        View save = root.findViewById(R.id.signupSaveButton);
        // Save stays off until every field has text.
        type(root, R.id.signupEmailInput, "alex");
        // abc12 is five characters; it is refused once the email is valid, which shows the email
        // is checked before the password.
        type(root, R.id.signupPasswordInput, "abc12");
        type(root, R.id.signupFirstNameInput, "Alex");
        assertFalse(save.isEnabled());
        type(root, R.id.signupLastNameInput, "Rivera");
        assertTrue(save.isEnabled());

        // The email alex has no @ and no domain, so the email check refuses it first.
        save.performClick();
        assertEquals(activity.getString(R.string.invalidEmailMessage), lastMessage());

        type(root, R.id.signupEmailInput, "alex@campus.example");
        save.performClick();
        assertEquals(activity.getString(R.string.passwordTooShortMessage), lastMessage());
    }

    @Test
    public void serverRefusalsNameTheirCause() {
        // This test pushes no page, so the handler gets whatever page is on top after start-up.
        MainActivityController controller = navigator.getController();
        BasePage page = pages.getTopPage();
        FormRegistrationHandler handler = new FormRegistrationHandler(controller, navigator, page, 1L, school);

        // A 403 on the email field gives the suffix message with the allowed list, while a 409
        // names the email that already has an account.
        handler.showRegistrationError("new@other.example", "email", 403);
        assertEquals(activity.getString(R.string.emailSuffixErrorMessage, "campus.example, lakeside.example"), lastMessage());

        handler.showRegistrationError("alex@campus.example", "email", 409);
        assertEquals(activity.getString(R.string.accountExistsForEmailMessage, "alex@campus.example"), lastMessage());

        // The integration path has no login to name.
        handler.showRegistrationError(null, "email", 409);
        assertEquals(activity.getString(R.string.accountExistsMessage), lastMessage());

        // The age field with a 400 maps to the age restriction message.
        handler.showRegistrationError("alex@campus.example", "age", 400);
        assertEquals(activity.getString(R.string.ageRestrictionMessage), lastMessage());

        // The sandbox refusal counts only with a 403.
        handler.showRegistrationError("alex@campus.example", "sandbox_permission", 403);
        assertEquals(activity.getString(R.string.sandboxPermissionErrorMessage), lastMessage());
        // The same field with a 500 falls through to the general registration error.
        handler.showRegistrationError("alex@campus.example", "sandbox_permission", 500);
        assertEquals(activity.getString(R.string.registrationErrorMessage), lastMessage());
    }
}

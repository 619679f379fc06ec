package app.registration;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import app.resources2.R;
import app.settings.SchoolPersonaPage;
import app.settings.SchoolSearchPage;
import com.jalladex.studentlifemobileapi.resource.User;
import login.LoginPage;
import start.AppHarness;
import welcome.WelcomePage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A visitor (a persona for whom signing in is optional) browses without an account; a page that
 * needs one opens the sign-up form, which takes only the school's addresses, and the new account is
 * created on the server and signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignUpJobTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Picks the school and that persona on the welcome pages, as a new user does, up to the login page. */
    private void chooseSchoolAs(String persona) throws Exception {
        app.idleUntil(() -> app.pages.getTopPage() instanceof WelcomePage);
        app.top().findViewById(R.id.welcome_start_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchoolSearchPage);
        ((TextView) app.top().findViewById(R.id.school_search_field)).setText("Lakeside");
        ListView schools = app.top().findViewById(R.id.school_list);
        app.idleUntil(() -> schools.isShown() && schools.getChildCount() > 0);
        schools.performItemClick(schools.getChildAt(0), 0, 0);
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchoolPersonaPage && AppHarness.find(app.top(), persona) != null);
        app.tap(persona);
        app.top().findViewById(R.id.school_persona_done_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof LoginPage);
    }

    @Test
    public void aVisitorSignsUpWhenAPageNeedsAnAccount() throws Exception {
        app = AppHarness.launch();
        chooseSchoolAs("Visitor");
        // Signing in is optional: the visitor leaves the login page and browses.
        app.activity.onBackPressed();
        app.openCampusTile("Survey");
        app.idleUntil(() -> app.pages.getTopPage() instanceof RegistrationPage);

        // an address outside the school's domain is refused
        ((TextView) app.top().findViewById(R.id.signupEmailInput)).setText("robin.hale@gmail.com");
        ((TextView) app.top().findViewById(R.id.signupPasswordInput)).setText("visitor1");
        ((TextView) app.top().findViewById(R.id.signupFirstNameInput)).setText("Robin");
        ((TextView) app.top().findViewById(R.id.signupLastNameInput)).setText("Hale");
        app.top().findViewById(R.id.signupSaveButton).performClick();
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing() && AppHarness.find(app.dialog()
                .getWindow().getDecorView(), "Please sign up with your school email address. Accepted addresses end with: campus.example") != null);
        app.dialog().dismiss();

        ((TextView) app.top().findViewById(R.id.signupEmailInput)).setText("robin@campus.example");
        app.top().findViewById(R.id.signupSaveButton).performClick();
        app.idleUntil(() -> app.activity.getScreen().getAuthService().getCurrentUser() != null);

        assertEquals(app.activity.getString(R.string.registrationCompleteMessage),
                ((TextView) app.dialog().findViewById(R.id.message)).getText().toString());
        User robin = app.activity.getScreen().getAuthService().getCurrentUser();
        assertEquals("robin@campus.example", robin.email);
        assertEquals("Robin", new JSONObject(app.api("GET", "/user/" + robin.id, null)).getString("firstname"));
    }
}

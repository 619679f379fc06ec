/*
 * Runs the app through AppHarness with a server behind it and checks the profile's academic
 * integration. It covers the dialogs and sign-in form that link a school account, the number of
 * accounts after a relaunch, and the sync of an account created through the server's API. Each
 * test assigns app itself and the After method stops it; a test that stops one harness and
 * launches another leaves that second harness for the After method to stop. Each step waits
 * through idleUntil until its page or text is shown, rather than idling a fixed amount.
 */
package app.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import app.integration.IntegrationConfigPage;
import integration.AcademicIntegration;
import app.resources2.R;
import start.AppHarness;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The profile's academic integration: signing in to the school account links it, and its sync runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AcademicAccountTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void signingInLinksTheSchoolAccountAndSyncsIt() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The profile tab sits in the activity's tab bar, not in the top page, so it is looked up
        // from the activity.
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside SIS") != null);
        app.tap("Lakeside SIS");
        app.idleUntil(() -> app.pages.getTopPage() instanceof IntegrationConfigPage && AppHarness.find(app.top(), "Sign in to Lakeside SIS") != null);
        app.tap("Sign in to Lakeside SIS");
        // Tapping the sign-in row raises two dialogs in turn, a SYNC choice and then an OK, before
        // the form with its signIn button appears.
        app.tapInDialog("SYNC");
        app.tapInDialog("OK");
        app.idleUntil(() -> app.top().findViewById(R.id.signIn) != null);
        ((TextView) app.top().findViewById(R.id.username)).setText("S1001");
        ((TextView) app.top().findViewById(R.id.password)).setText("sis-pass");
        app.top().findViewById(R.id.signIn).performClick();
        // Back on the integration's page: the account in place of the sign-in, its courses synced.
        app.idleUntil(() -> app.pages.getTopPage() instanceof IntegrationConfigPage && AppHarness.find(app.top(), "S1001") != null
                && AppHarness.texts(app.top()).contains("[Courses][Last synced"));
        // Once the account is linked, the sign-in row must be gone, not just joined by a row for
        // the account.
        assertNull(AppHarness.find(app.top(), "Sign in to Lakeside SIS"));
        app.activity.onBackPressed();
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside SIS") != null);
        // After going back, the profile's list shows the linked account's user name.
        assertNotNull(AppHarness.find(app.top(), "alex.rivera"));
    }

    @Test
    public void theAppStartedAgainKeepsOneAccountPerIntegration() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The first harness is stopped before the relaunch so that only one runs; the After stop
        // then acts on the relaunched harness.
        app.stop();
        // The app starts again with alex still signed in and the school's integration known.
        app = AppHarness.launch();
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Lakeside SIS") != null);
        // A count of one shows the account known before the relaunch is not listed a second time
        // for the same integration.
        assertEquals(1, app.activity.getService().getAcademicAccountManager().getAccounts().size());
    }

    @Test
    public void signingInSyncsAnAccountListedAfterOneThatSignsInElsewhere() throws Exception {
        app = AppHarness.launch();
        // A second integration, after the school's own (auth_method 2), whose account alex already has.
        app.api("POST", "/integration_data", "{\"school_group_id\":1,\"integration_short_name\":\"Campus LMS\",\"auth_method\":0,"
                + "\"allow_registration\":false,\"allow_app_auth\":false,\"has_user_data\":true,\"has_course_data\":false,\"has_user_event_data\":false,"
                + "\"app_credential_prompt_text\":\"\",\"app_username_prompt\":\"\",\"app_add_account_prompt_text\":\"\",\"app_sync_prompt_text\":\"\","
                + "\"img_url\":\"\",\"extra_data\":[],\"client_auth\":[]}");
        // Creates the account on the server for integration 2, the one just posted after the
        // school's own, owned by user 1, the user who signs in below.
        app.api("POST", "/academic_account", "{\"integration_data_id\":2,\"username\":\"L2002\",\"_owner\":[1]}");
        app.chooseSchool();
        app.signIn("alex@campus.example", "student1");
        // The list is fetched once and then polled, so the wait depends on the manager filling
        // this same list object; the entry at index 1 must gain an account through the sync.
        List<AcademicIntegration> accounts = app.activity.getService().getAcademicAccountManager().getAccounts();
        app.idleUntil(() -> accounts.size() == 2 && accounts.get(1).getAccount() != null);
        // L2002 is the username posted above, so a match shows the sync fetched the server's
        // account for the second integration.
        assertEquals("L2002", accounts.get(1).getAccount().username);
    }
}

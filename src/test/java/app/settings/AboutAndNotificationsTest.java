/*
 * Drives the app through AppHarness to the notification settings page and the About pages, waiting
 * with idleUntil for each page or row before acting on it. Each test signs in through
 * openSettingsRow, which also creates the harness that the @After step stops. Every test therefore
 * opens a row before it does anything else. The notification test ends by reading the saved
 * setting back from the server as JSON.
 */
package app.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.Checkable;
import android.widget.TextView;

import app.resources2.R;
import notificationsettings.NotificationSettingsPage;
import start.AppHarness;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The settings pages that inform and notify (profile tab, its settings button): the notification
 * settings as the server holds them, the terms of use and the licenses under About.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AboutAndNotificationsTest {

    /**
     * Null until openSettingsRow runs in a test; stop dereferences it after every test.
     */
    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void openSettingsRow(String row) throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSettingsRow(row);
    }

    @Test
    public void aNotificationSettingIsSwitchedOffOnTheServer() throws Exception {
        openSettingsRow("Notifications");
        // The test waits for both the page and its friend-requests row, because the rows are
        // filled from the server after the page opens.
        app.idleUntil(() -> app.pages.getTopPage() instanceof NotificationSettingsPage && AppHarness.find(app.top(), "Friend requests") != null);
        // findViewById returns the first toggle row in the tree, which the assertions below expect
        // to be the friend-requests item.
        app.top().findViewById(R.id.uib_list_item_with_toggle_clickable_view).performClick();
        app.idleUntil(() -> !((Checkable) app.top().findViewById(R.id.uib_list_item_with_toggle_switch)).isChecked());
        // The first sub item of setting 2 on the server must be the row just switched, now
        // disabled.
        JSONObject friendRequests = new JSONObject(app.api("GET", "/user_notification_setting/2", null)).getJSONArray("sub_items").getJSONObject(0);
        assertEquals("Friend requests", friendRequests.getString("name"));
        assertFalse(friendRequests.getBoolean("is_enabled"));
    }

    @Test
    public void theLicensesNameTheLibrariesTheAppUses() throws Exception {
        openSettingsRow("About");
        app.idleUntil(() -> AppHarness.find(app.top(), "Licenses") != null);
        app.tap("Licenses");
        // The licenses page counts as ready only once it lists the AndroidX entry.
        app.idleUntil(() -> app.pages.getTopPage() instanceof LicensesPage && AppHarness.find(app.top(), "Android Jetpack (AndroidX)") != null);
    }

    @Test
    public void theTermsOfUseShowTheSchoolsTermsWithTheirLinks() throws Exception {
        openSettingsRow("About");
        app.idleUntil(() -> AppHarness.find(app.top(), "Terms of use") != null);
        app.tap("Terms of use");
        app.idleUntil(() -> app.pages.getTopPage() instanceof TermsOfUsePage);
        TextView terms = app.top().findViewById(R.id.terms_of_use_text);
        // The terms text arrives after the page opens, so the spans are read only once its opening
        // words are present.
        app.idleUntil(() -> terms.getText().toString().startsWith("By using the app you agree to the Terms of Service"));
        // The first two URL spans, in text order, must point to the terms page and then the
        // privacy page.
        URLSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.length(), URLSpan.class);
        assertEquals("https://www.campus.example/terms", links[0].getURL());
        assertEquals("https://www.campus.example/privacy", links[1].getURL());
    }
}

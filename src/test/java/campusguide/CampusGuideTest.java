package campusguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.TextView;

import app.campus.links.CampusLinkListPage;
import app.campus.links.ExternalWebAppPage;
import app.campus.links.FollettBookstorePage;
import app.campus.links.LinkPage;
import app.campusevents.EventDetailPage;
import app.resources2.R;
import app.schedule2.SchedulePage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The campus guide (the campus tab): its tiles, the header's security and search buttons, and the
 * emergency notice that a student gets at sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class CampusGuideTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void openGuide() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.campusTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusGuidePage && AppHarness.find(app.top(), "Campus links") != null);
    }

    /** The tile that lists campus links opens the list, and an in-app link there opens its page. */
    @Test
    public void campusLinksTileListsTheLinksThatOpenTheirPages() throws Exception {
        openGuide();
        app.tap("Campus links");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusLinkListPage && AppHarness.find(app.top(), "Course timetable") != null);
        assertNotNull(AppHarness.find(app.top(), "Campus news"));

        app.tap("Course timetable");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage);
    }

    /** The address that the top page's web view of that id loaded. */
    private String loaded(int webView) {
        return shadowOf((WebView) app.top().findViewById(webView)).getLastLoadedUrl();
    }

    /** The tile's links that open in the app: a web page, the school's web app, and an app link that falls back to its web page. */
    @Test
    public void campusLinksOpenInTheAppOrFallBackToTheBrowser() throws Exception {
        openGuide();
        app.tap("Campus links");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusLinkListPage && AppHarness.find(app.top(), "Campus shuttle") != null);
        app.tap("Student handbook");
        app.idleUntil(() -> app.pages.getTopPage() instanceof LinkPage && "https://handbook.campus.example".equals(loaded(R.id.campusLinkWebView)));
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusLinkListPage);
        app.tap("Course evaluations");
        // Its page loads once the server has given the user a session for it.
        app.idleUntil(() -> app.pages.getTopPage() instanceof ExternalWebAppPage && "https://evaluations.campus.example".equals(loaded(R.id.external_web_app_wv)));
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusLinkListPage);

        // The shuttle app isn't installed: its web page opens in the browser.
        app.tap("Campus shuttle");
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        assertEquals("https://shuttle.campus.example", shadowOf(app.activity).getNextStartedActivity().getDataString());
    }

    /** The bookstore tile asks which course calendar's books to show, then opens the school's bookstore for it. */
    @Test
    public void bookstoreTileOpensTheBookstoreOfTheChosenCourseCalendar() throws Exception {
        openGuide();
        app.tap("Bookstore");
        app.tapInDialog("Courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof FollettBookstorePage && AppHarness.find(app.top(), "Bookstore") != null);
    }

    /** The school's security service, named by a guide tile, is behind the header's button; its call button dials it. */
    @Test
    public void securityButtonListsTheContactsToCall() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        openGuide();
        app.idleUntil(() -> app.top().findViewById(R.id.securityButton).isShown());
        app.top().findViewById(R.id.securityButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusSecurityPage && AppHarness.find(app.top(), "Campus police") != null);

        app.tap("Call 555-0199");
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent call = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0199", call.getDataString());
    }

    /** The header's search looks through the campus and opens the result tapped. */
    @Test
    public void searchOpensTheResultTapped() throws Exception {
        openGuide();
        app.top().findViewById(R.id.searchButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof GlobalSearchPage);
        ((TextView) app.top().findViewById(R.id.uib_search_header_56dp_edit_text)).setText("Club");
        app.idleUntil(() -> AppHarness.find(app.top(), "Club fair") != null);

        app.tap("Club fair");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EventDetailPage && AppHarness.find(app.top(), "Great Hall") != null);
    }

    /** An emergency notice covers the app at sign-in and goes only once its button is held down. */
    @Test
    public void emergencyNoticeStaysUntilItsButtonIsHeld() throws Exception {
        app = AppHarness.launch();
        app.chooseSchool();
        app.signIn("sam@campus.example", "student2");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EmergencyNotificationPage
                && AppHarness.find(app.top(), "Campus alert: the Science Building is closed today after a power outage.") != null);

        long now = SystemClock.uptimeMillis();
        app.top().findViewById(R.id.emergencyButtonId).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof EmergencyNotificationPage));
    }
}

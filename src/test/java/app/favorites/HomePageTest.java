package app.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.course2.CourseHomePage;
import app.event.detail.UserEventDetailPage;
import app.resources2.R;
import app.schedule2.SchedulePage;
import campusguide.CampusGuidePage;
import deals.CampusDealsPage;
import jobs.JobListPage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home page as a signed-in student sees it: today's schedule, the featured tiles and the
 * favorites open their pages, and the bottom tabs switch between home and the campus guide.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp-xhdpi")
public class HomePageTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void openHome() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        tab(R.id.homeTab);
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Study group") != null);
    }

    private void tab(int id) {
        app.activity.findViewById(R.id.tabBar).findViewById(id).performClick();
    }

    /** The seed's event of today shows under "Today"; it opens its event, and "View all" the schedule. */
    @Test
    public void todayListsTheUsersEventAndViewAllOpensTheSchedule() throws Exception {
        openHome();
        app.tap("Study group");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage);

        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage);
        app.tap("View all");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage);
    }

    /** A due date and a course listed on the home page open their own pages. */
    @Test
    public void dueDatesAndCoursesOpenTheirPages() throws Exception {
        openHome();
        app.tap("Buy lab notebook");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && AppHarness.find(app.top(), "Buy lab notebook") != null);

        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage);
        app.tap("Calculus I");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseHomePage && AppHarness.find(app.top(), "MAT135") != null);
    }

    /** The courses of a term with no start date that ended yesterday are no longer listed. */
    @Test
    public void coursesOfAnEndedTermWithNoStartAreNotListed() throws Exception {
        app = AppHarness.launch();
        app.api("PUT", "/user_calendar/2", "{\"active_from\":-1,\"active_until\":" + (System.currentTimeMillis() / 1000 - 86400) + "}");
        app.chooseSchool();
        app.signIn("alex@campus.example", "student1");
        app.idleUntil(() -> app.activity.findViewById(R.id.tabBar).isShown());
        tab(R.id.homeTab);
        // once the app's requests have been answered
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Study group") != null
                && app.server.quietMillis() > 500);
        assertNull(AppHarness.find(app.top(), "Calculus I"));
    }

    /** A featured tile opens its page; a favorite web link leaves for the browser. */
    @Test
    public void featuredTilesAndFavoritesOpenWhatTheyLinkTo() throws Exception {
        openHome();
        // The featured tiles are the personalized guide's, which the app drops when the persona is set at sign-in
        // until the configuration is fetched again: today's schedule may show first.
        app.idleUntil(() -> AppHarness.find(app.top(), "Deals") != null);
        app.tap("Deals");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusDealsPage);

        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Library catalogue") != null);
        app.touch("Library catalogue");
        app.idleUntil(() -> shadowOf(app.activity).peekNextStartedActivity() != null);
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://library.campus.example", browser.getDataString());
    }

    /** The campus tab opens the guide; tapped again it closes the guide's sub pages; home comes back. */
    @Test
    public void bottomTabsSwitchPagesAndASecondTapReturnsToTheTabsRoot() throws Exception {
        openHome();
        tab(R.id.campusTab);
        app.idleUntil(() -> app.pages.getTopPage() instanceof CampusGuidePage && AppHarness.find(app.top(), "Jobs") != null);
        View guide = app.top();
        app.tap("Jobs");
        app.idleUntil(() -> app.pages.getTopPage() instanceof JobListPage);

        tab(R.id.campusTab);
        app.idleUntil(() -> app.top() == guide);
        tab(R.id.homeTab);
        app.idleUntil(() -> app.pages.getTopPage() instanceof HomePage && AppHarness.find(app.top(), "Study group") != null);
    }
}

package com.jalladex.view.page.enrollment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.resources2.R;
import start.AppHarness;

/**
 * Enrollment through the middleware, from the campus tab's tile: a class found by the class search
 * is enrolled in, and the enrollment page then lists it for the term; an enrolled class is swapped
 * for another; picking another class of the results unchecks the first; a class with a corequisite
 * is enrolled in together with it (the corequisite's row shows its details); the class search shows
 * its web page once loaded, walks its pages back with Back, and stays answering while a tapped
 * link's server is slow; the planner lists the classes planned for the term picked.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
        // A new launch is a new process: the enrollment pages' shared cache starts afresh with it.
        EnrollmentDataCache.getInstance().clearInstance();
    }

    /** The enrollment page, from the campus tab's tile, with the term's enrollments loaded. */
    private void openEnrollment() throws Exception {
        app.openCampusTile("Enrollment");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentHomePage
                && AppHarness.find(app.top(), "You are not enrolled in any classes. Winter 2025") != null);
    }

    /** The enrollment page, its class search, and the search's results for the term. */
    private void searchClasses() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        openEnrollment();
        app.tap("Search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentSearchSubPage && AppHarness.find(app.top(), "Reset") != null);
        app.tap("Search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassListPage
                && AppHarness.find(app.top(), "Introduction to Programming") != null);
    }

    /** Back to the enrollment page, which reloads the term's enrollments from the middleware. */
    private void backToEnrollment() throws Exception {
        while (!(app.pages.getTopPage() instanceof EnrollmentHomePage)) {
            app.pages.closeTopPage();
            app.idleUntil(() -> true);
        }
    }

    @Test
    public void aSearchedClassIsEnrolledInThenSwappedForAnother() throws Exception {
        searchClasses();
        // The class has seats: its row shows no waitlist marker.
        assertFalse(app.inRowOf("Introduction to Programming", R.id.enrollmentClassListItemWaitlistImage).isShown());
        app.top().findViewById(R.id.enrollmentClassListItemRadioButton).performClick();
        app.tap("Enroll");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassDetailsPage
                && AppHarness.find(app.top(), "You are enrolled in this class") != null);
        backToEnrollment();
        app.idleUntil(() -> AppHarness.find(app.top(), "Introduction to Programming") != null);
        // The enrollment page's rows offer no selection.
        assertFalse(app.inRowOf("Introduction to Programming", R.id.enrollmentClassListItemRadioButton).isShown());

        app.top().findViewById(R.id.enrollment_more_options_button).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Swap") != null);
        app.tap("Swap");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentSwapSelectSubPage
                && AppHarness.find(app.top(), "Introduction to Programming") != null);
        assertNull(AppHarness.find(app.top(), "You are not currently enrolled in any classes."));
        app.inRowOf("Introduction to Programming", R.id.enrollmentClassListItemRadioButton).performClick();
        app.idleUntil(() -> app.top().findViewById(R.id.eap_enrollment_swap_classes_button).isShown());
        app.top().findViewById(R.id.eap_enrollment_swap_classes_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentSearchSubPage && AppHarness.find(app.top(), "Reset") != null);
        app.tap("Search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassListPage && AppHarness.find(app.top(), "Calculus I") != null);
        app.inRowOf("Calculus I", R.id.enrollmentClassListItemRadioButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentSwapConfirmSubPage);
        app.tap("Swap");
        app.tapInDialog("YES");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentHomePage && AppHarness.find(app.top(), "Calculus I") != null);
        assertNull(AppHarness.find(app.top(), "Introduction to Programming"));
    }

    @Test
    public void pickingAnotherClassUnchecksTheFirst() throws Exception {
        searchClasses();
        RadioButton first = (RadioButton) app.inRowOf("Introduction to Programming", R.id.enrollmentClassListItemRadioButton);
        first.performClick();
        app.inRowOf("Data Structures", R.id.enrollmentClassListItemRadioButton).performClick();
        app.idleUntil(() -> true);
        assertFalse(first.isChecked());
    }

    @Test
    public void aClassIsEnrolledInWithItsCorequisite() throws Exception {
        searchClasses();
        ((ListView) app.top().findViewById(R.id.classList)).setSelection(3);
        app.idleUntil(() -> AppHarness.find(app.top(), "Linear Algebra") != null);
        app.inRowOf("Linear Algebra", R.id.enrollmentClassListItemRadioButton).performClick();
        app.tap("Enroll");
        // Linear Algebra needs Calculus I: its only section is listed, chosen.
        app.idleUntil(() -> app.pages.getTopPage() instanceof CoreqClassesPage && AppHarness.find(app.top(), "Calculus I") != null);
        // The section's row opens its details.
        app.tap("Calculus I");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassDetailsPage
                && AppHarness.find(app.top(), "Calculus I: lectures and weekly labs.") != null);
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CoreqClassesPage);
        app.top().findViewById(R.id.headerButton).performClick();
        app.tapInDialog("ENROLL");
        app.idleUntil(() -> AppHarness.find(app.dialog().getWindow().getDecorView(), "You are now enrolled in Linear Algebra") != null);
        app.tapInDialog("OK");
        backToEnrollment();
        app.idleUntil(() -> AppHarness.find(app.top(), "Linear Algebra") != null && AppHarness.find(app.top(), "Calculus I") != null);
    }

    @Test
    public void theClassSearchShowsItsWebPageGoesBackAndFollowsLinks() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        openEnrollment();
        app.top().findViewById(R.id.enrollment_more_options_button).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Class search") != null);
        app.tap("Class search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CollegeSchedulerPage);
        WebView web = app.top().findViewById(R.id.enrollment_college_scheduler_webview);
        // The page loads, reporting its progress as it goes: it is shown once loaded.
        for (int progress : new int[] {10, 60, 100}) {
            shadowOf(web).getWebChromeClient().onProgressChanged(web, progress);
        }
        assertTrue(web.isShown());
        String first = web.getUrl();
        // The user follows a link of the scheduler's page: the web view's history holds both pages.
        shadowOf(web).pushEntryToHistory(first);
        shadowOf(web).pushEntryToHistory("https://scheduler.campus.example/classes");
        app.activity.onBackPressed();
        app.idleUntil(() -> true);
        assertTrue(app.pages.getTopPage() instanceof CollegeSchedulerPage);
        assertEquals(first, web.getUrl());

        // The page has loaded: a link tapped now goes by its content type.
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageFinished(web, web.getUrl());
        // The server a link leads to answers only after eight seconds.
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch answered = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (app.server) {
                held.countDown();
                try {
                    answered.await(8, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        held.await();
        long start = System.currentTimeMillis();
        // The web view asks about the tapped link on the UI thread; it must answer before Android's five seconds.
        boolean handedOut = client.shouldOverrideUrlLoading(web, app.server.url() + "/mw/addons");
        long took = System.currentTimeMillis() - start;
        answered.countDown();
        assertTrue("answered after " + took + " ms", took < 5000);
        // Its type unknown, the link opens in the web view.
        assertFalse(handedOut);
    }

    @Test
    public void thePlannerOfATermWithoutPlannedClassesListsNone() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The middleware holds no planned class for Fall 2025.
        ((JSONObject) ReflectionHelpers.getField(app.server, "seed")).getJSONObject("mw").getJSONArray("planner").remove(1);
        openEnrollment();
        app.top().findViewById(R.id.enrollment_more_options_button).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "Planner") != null);
        app.tap("Planner");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentPlannerPage
                && AppHarness.find(app.top(), "CSC - Data Structures") != null);
        ((Spinner) app.top().findViewById(R.id.term_spinner)).setSelection(1);
        app.idleUntil(() -> app.top().findViewById(R.id.empty_layout).isShown());
        assertNull(AppHarness.find(app.top(), "CSC - Data Structures"));
    }
}

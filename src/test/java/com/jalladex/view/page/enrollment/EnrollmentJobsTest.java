package com.jalladex.view.page.enrollment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.resources2.R;
import start.AppHarness;

/**
 * Enrollment through the middleware, from the campus tab's tile: a class found by the class search
 * is enrolled in, and the enrollment page then lists it for the term.
 */
@RunWith(RobolectricTestRunner.class)
public class EnrollmentJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aSearchedClassIsEnrolledIn() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCampusTile("Enrollment");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentHomePage
                && AppHarness.find(app.top(), "You are not enrolled in any classes. Winter 2025") != null);

        app.tap("Search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentSearchSubPage && AppHarness.find(app.top(), "Reset") != null);
        app.tap("Search");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassListPage
                && AppHarness.find(app.top(), "Introduction to Programming") != null);
        app.top().findViewById(R.id.enrollmentClassListItemRadioButton).performClick();
        app.tap("Enroll");
        app.idleUntil(() -> app.pages.getTopPage() instanceof EnrollmentClassDetailsPage
                && AppHarness.find(app.top(), "You are enrolled in this class") != null);

        // Back to the enrollment page, which reloads the term's enrollments from the middleware.
        while (!(app.pages.getTopPage() instanceof EnrollmentHomePage)) {
            app.pages.closeTopPage();
            app.idleUntil(() -> true);
        }
        app.idleUntil(() -> AppHarness.find(app.top(), "Introduction to Programming") != null);
    }
}

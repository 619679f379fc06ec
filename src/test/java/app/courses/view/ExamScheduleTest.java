package app.courses.view;

import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.course2.ExamTimesPage;
import start.AppHarness;

/**
 * Exams, from the campus tab's tile: only courses with exam times are listed; a course shows its
 * exam, which the user adds to the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class ExamScheduleTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aCoursesExamIsAddedToTheCalendarAndRemoved() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openCampusTile("Exams");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ExamScheduleScreen && AppHarness.find(app.top(), "MAT135") != null);
        // Data Structures has no exam time.
        assertNull(AppHarness.find(app.top(), "CSC148"));

        app.tap("MAT135");
        app.idleUntil(() -> app.pages.getTopPage() instanceof ExamTimesPage && AppHarness.find(app.top(), "Exam Centre 200") != null);
        app.tap("Add to calendar");
        // The button turns once the exam stands in the user's schedule.
        app.idleUntil(() -> AppHarness.find(app.top(), "Remove from calendar") != null);
        app.tap("Remove from calendar");
        // The button turns back once the exam is gone from the user's schedule.
        app.idleUntil(() -> AppHarness.find(app.top(), "Add to calendar") != null);
    }
}

package app.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.view.page.BasePage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import app.content.MainActivityController;
import app.course2.CourseHomePage;
import app.grades.MultiGradeListPage;
import app.resources2.R;
import start.AppHarness;
import ui.courses.AddCoursePage;
import ui.courses.CurrentCoursesPage;

/**
 * My courses, from the campus tab's tile: a course opens on its home with its announcements, the
 * grades card lists every course's grades with the graded assignments (an assignment's grade opens
 * its detail), the add button's course search finds a course whose section is then added, and a
 * class time added in Course info shows there.
 */
@RunWith(RobolectricTestRunner.class)
public class CourseJobsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    private void openMyCourses() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // The user's academic accounts (what the course pages offer) load after sign-in.
        app.idleUntil(() -> MainActivityController.getController(app.activity).getSessionController().hasAnnouncementData());
        app.openCampusTile("My courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CurrentCoursesPage && AppHarness.find(app.top(), "Calculus I") != null);
    }

    @Test
    public void aCourseOpensWithItsAnnouncements() throws Exception {
        openMyCourses();
        app.tap("Calculus I");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseHomePage && app.top().findViewById(R.id.courseHomeList) != null);
        // The announcements stand below the course's cards: the user scrolls down to them.
        RecyclerView list = ((REPullRecyclerView) app.top().findViewById(R.id.courseHomeList)).getRecyclerView();
        app.idleUntil(() -> {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            return AppHarness.find(list, "Office hours") != null;
        });
    }

    @Test
    public void theGradesCardListsCourseAndAssignmentGrades() throws Exception {
        openMyCourses();
        // The card's tap target lies over its label.
        ((View) AppHarness.find(app.top(), "Exams").getParent().getParent()).findViewById(R.id.card_menu_option_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof MultiGradeListPage
                && AppHarness.find(app.top(), "B+") != null && AppHarness.find(app.top(), "92%") != null);
        // A refresh ends (BasePage then takes the next one) once the list shows what it loaded:
        // its end is checked before the main thread runs again.
        app.api("DELETE", "/grade/2", null);
        BasePage page = app.pages.getTopPage();
        page.refreshUI();
        long end = System.currentTimeMillis() + 30000;
        while ((boolean) ReflectionHelpers.getField(page, "refreshUIInProgress") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(AppHarness.find(app.top(), "B+"));
        // An assignment's grade opens its detail, on the assignment.
        app.tap("92%");
        app.idleUntil(() -> !(app.pages.getTopPage() instanceof MultiGradeListPage) && AppHarness.find(app.top(), "Assignment 1: CSC108") != null);
    }

    @Test
    public void aSectionOfACourseFoundBySearchIsAdded() throws Exception {
        openMyCourses();
        app.top().findViewById(R.id.addButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof AddCoursePage);
        ((TextView) app.top().findViewById(R.id.course_search_box)).setText("Data");
        app.idleUntil(() -> AppHarness.find(app.top(), "Data Structures") != null);
        app.tap("Data Structures");
        app.idleUntil(() -> app.dialog() != null && app.dialog().isShowing()
                && AppHarness.find(app.dialog().getWindow().getDecorView(), "LEC0101") != null);
        app.tapInDialog("LEC0101");
        app.idleUntil(() -> AppHarness.find(app.top(), "Tutorial - Section TUT 0101") != null);
        app.tap("Tutorial - Section TUT 0101");
        app.tapInDialog("CONFIRM");
        // the section is in the new term of that name, on My courses
        app.idleUntil(() -> app.pages.getTopPage() instanceof AddCoursePage);
        app.activity.onBackPressed();
        app.idleUntil(() -> {
            if (!(app.pages.getTopPage() instanceof CurrentCoursesPage)) {
                return false;
            }
            ((ListView) app.top().findViewById(R.id.course_list)).setSelection(1); // below the cards
            return AppHarness.find(app.top(), "LEC0101") != null;
        });
    }

    @Test
    public void aClassTimeAddedInCourseInfoShowsThere() throws Exception {
        openMyCourses();
        app.tap("Calculus I");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseHomePage && AppHarness.find(app.top(), "Course info") != null);
        ((View) AppHarness.find(app.top(), "Course info").getParent().getParent()).findViewById(R.id.card_menu_option_button).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseInfoPage && AppHarness.find(app.top(), "Courses") != null);
        app.top().findViewById(R.id.addButton).performClick();
        app.tapInDialog("Courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseTimeEditPage);
        app.tap("Fri");
        // a start of 10:30 moves the end (10:00) to 11:30; a start of 13:30 then moves it to 14:30
        View times = app.top().findViewById(R.id.classTimeScheduleContainer);
        for (int hour : new int[] {10, 13}) {
            times.findViewById(R.id.searchbar_start_datetime_btn_time).performClick();
            app.idleUntil(() -> app.dialog() instanceof TimePickerDialog && app.dialog().isShowing());
            ((TimePickerDialog) app.dialog()).updateTime(hour, 30);
            ((TimePickerDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        assertEquals("2:30pm", ((TextView) times.findViewById(R.id.searchbar_end_datetime_btn_time)).getText().toString());
        app.top().findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseInfoPage && AppHarness.find(app.top(), "Fri") != null);
    }
}

/*
 * Signs in, opens the schedule drawer's Courses entry and checks that the semester's content page
 * lists its courses. It then opens the semester's settings, which must show the semester's name
 * while offering no save, no delete and no editable name.
 */
package app.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import app.resources2.R;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A semester from the schedule's drawer: its courses, and its details, which the school's own
 * calendar shows read-only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SemesterPagesTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void aSemesterListsItsCoursesAndShowsItsDetails() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        app.openScheduleDrawerRow("Courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SemesterContentPage && AppHarness.find(app.top(), "CSC148") != null);
        // The earlier wait was on CSC148, so the list has already loaded when MAT135 is looked up
        // here without a second wait.
        assertNotNull(AppHarness.find(app.top(), "MAT135"));

        app.top().findViewById(R.id.settingsButton).performClick();
        // The wait holds until the name field reads Courses, so the visibility checks below run on
        // the loaded semester and not on an empty form.
        app.idleUntil(() -> app.pages.getTopPage() instanceof SemesterEditPage
                && "Courses".contentEquals(((TextView) app.top().findViewById(R.id.calendar_name_edit_text)).getText()));
        // GONE hides the save and delete buttons and frees their space; together with the disabled
        // name field, the page is read-only.
        assertEquals(View.GONE, app.top().findViewById(R.id.validateButton).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.delete_semester_button).getVisibility());
        assertFalse(app.top().findViewById(R.id.calendar_name_edit_text).isEnabled());
    }
}

package app.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.model2.ProfilePage;
import app.resources2.R;
import app.schedule2.SchedulePage;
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
        app.activity.findViewById(R.id.tabBar).findViewById(R.id.profileTab).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof ProfilePage && AppHarness.find(app.top(), "My schedule") != null);
        app.tap("My schedule");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage && AppHarness.find(app.top(), "To-dos") != null);
        app.top().findViewById(R.id.scheduleDrawerButton).performClick();
        // the drawer slides in as frames are drawn (computeScroll), which Robolectric does not do by itself
        DrawerLayout drawer = app.top().findViewById(R.id.scheduleDrawerLayout);
        app.idleUntil(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.RIGHT) && AppHarness.find(app.top(), "Courses") != null;
        });
        app.tap("Courses");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SemesterContentPage && AppHarness.find(app.top(), "CSC148") != null);
        assertNotNull(AppHarness.find(app.top(), "MAT135"));

        app.top().findViewById(R.id.settingsButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SemesterEditPage
                && "Courses".contentEquals(((TextView) app.top().findViewById(R.id.calendar_name_edit_text)).getText()));
        assertEquals(View.GONE, app.top().findViewById(R.id.validateButton).getVisibility());
        assertEquals(View.GONE, app.top().findViewById(R.id.delete_semester_button).getVisibility());
        assertFalse(app.top().findViewById(R.id.calendar_name_edit_text).isEnabled());
    }
}

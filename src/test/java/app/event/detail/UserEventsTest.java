/*
 * Exercises the user's own schedule entries end to end through the harness. The tests add a
 * repeating event, bring back a repeat end set before the start, link a to-do to a course, edit
 * and delete a to-do, add an exam from the Exams tile, and keep a chosen reminder. Each test signs
 * in its own harness and most reach their page from the schedule, either through its add button or
 * through an existing row. Each step waits on both the page type and visible text before acting.
 * waitOnSchedule is the shared wait for the schedule page showing a given text.
 */
package app.event.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import app.datetimepicker.DateTimePicker;
import app.resources2.R;
import app.schedule2.SchedulePage;
import start.AppHarness;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The user's own events in the schedule (the profile's "My schedule"): a repeating one added with
 * its add button, and one of its to-dos edited and deleted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UserEventsTest {

    private AppHarness app;

    @After
    public void stop() {
        app.stop();
    }

    /** Waits until the schedule shows the text (the schedule opens on today's week). */
    private void waitOnSchedule(String text) throws Exception {
        // Checking the page type together with the text keeps a matching text on some other page
        // from ending the wait.
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage && AppHarness.find(app.top(), text) != null);
    }

    @Test
    public void aRepeatingEventIsAddedToTheSchedule() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        // The add button offers both New event and New to-do, so the test waits for the wanted
        // label before tapping it.
        app.top().findViewById(R.id.ADD_BUTTON_LABEL).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "New event") != null);
        app.tap("New event");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        ((TextView) app.top().findViewById(R.id.titleInput)).setText("Lab review");

        // no weekday picked means no repetition
        app.top().findViewById(R.id.recurringOptionsButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof RecurringTimesPage);
        // Validating with no weekday tapped returns to the edit page, whose summary must then read
        // Does not repeat.
        app.top().findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        assertEquals("Does not repeat", ((TextView) app.top().findViewById(R.id.recurrenceSummaryText)).getText().toString());

        // Tomorrow's weekday in US English, for example Wednesday when today is Tuesday. The
        // picker is tapped by this full name, while the summary uses its first three letters, Wed.
        String tomorrow = LocalDate.now().plusDays(1).getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US);
        app.top().findViewById(R.id.recurringOptionsButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof RecurringTimesPage);
        app.tap(tomorrow);
        app.top().findViewById(R.id.validateButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        String summary = ((TextView) app.top().findViewById(R.id.recurrenceSummaryText)).getText().toString();
        // Only the text after the summary's first newline is compared, so its first line is
        // ignored; with tomorrow a Wednesday, the rest must read Repeats on Wed.
        assertEquals("Repeats on " + tomorrow.substring(0, 3), summary.substring(summary.indexOf('\n') + 1));

        // on its first day (today) and again tomorrow
        app.top().findViewById(R.id.validateButton).performClick();
        waitOnSchedule("Lab review");
        // Splitting all texts on [Lab review] gives more than two pieces only when the title
        // appears at least twice; for example, a[Lab review]b[Lab review]c splits into three.
        app.idleUntil(() -> AppHarness.texts(app.top()).split("\\[Lab review]").length > 2);
    }

    @Test
    public void aRepeatEndBeforeTheStartIsPutBackOnADay() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        app.top().findViewById(R.id.ADD_BUTTON_LABEL).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "New event") != null);
        app.tap("New event");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        app.top().findViewById(R.id.recurringOptionsButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof RecurringTimesPage);

        // an end date a year back: the page puts the default end back, a day (its time stays midnight)
        app.top().findViewById(R.id.searchbar_end_datetime_btn_date).performClick();
        // Waits for the platform date dialog. updateDate takes a zero-based month, so 0 and 15
        // mean January 15 of the previous year.
        app.idleUntil(() -> app.dialog() instanceof DatePickerDialog && app.dialog().isShowing());
        ((DatePickerDialog) app.dialog()).updateDate(LocalDate.now().getYear() - 1, 0, 15);
        ((DatePickerDialog) app.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A dialog with OK follows the end date set before the start; confirming it lets the page
        // reset the end.
        app.tapInDialog("OK");
        GregorianCalendar end = new GregorianCalendar();
        // The recurrence picker is a private field read by reflection, so renaming that field
        // breaks this test.
        end.setTimeInMillis(((DateTimePicker) ReflectionHelpers.getField(app.pages.getTopPage(), "recurrencePicker")).getTimeInMillis());
        // Hours times 60 plus minutes gives the minutes since midnight. The result is 0 only for
        // exactly 00:00; 1:30, for example, would give 90.
        assertEquals(0, end.get(Calendar.HOUR_OF_DAY) * 60 + end.get(Calendar.MINUTE));
    }

    @Test
    public void aToDoIsLinkedToACourse() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        app.top().findViewById(R.id.ADD_BUTTON_LABEL).performClick();
        app.idleUntil(() -> AppHarness.find(app.top(), "New to-do") != null);
        app.tap("New to-do");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage);
        ((TextView) app.top().findViewById(R.id.titleInput)).setText("Read chapter 3");

        // Link to a course opens a picker of the user's courses; choosing CSC148 returns to the
        // edit page, which must then show that code.
        app.tap("Link to a course");
        app.idleUntil(() -> app.pages.getTopPage() instanceof CourseSelectPage && AppHarness.find(app.top(), "CSC148") != null);
        app.tap("CSC148");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage && AppHarness.find(app.top(), "CSC148") != null);

        app.top().findViewById(R.id.validateButton).performClick();
        waitOnSchedule("Read chapter 3");
        // The title's grandparent is taken as the schedule row, and its second description line
        // must hold the linked course code.
        View row = (View) AppHarness.find(app.top(), "Read chapter 3").getParent().getParent();
        assertEquals("CSC148", ((TextView) row.findViewById(R.id.uib_time_slot_row_description2)).getText().toString());
    }

    @Test
    public void aToDoIsEditedThenDeleted() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        waitOnSchedule("Buy lab notebook");
        app.tap("Buy lab notebook");
        // Waiting until the edit button is shown, not just until the page is on top, keeps the tap
        // from reaching a button that is not yet displayed.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && app.top().findViewById(R.id.editButton).isShown());

        app.top().findViewById(R.id.editButton).performClick();
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventEditPage
                && "Buy lab notebook".contentEquals(((TextView) app.top().findViewById(R.id.titleInput)).getText()));
        // The edit page, opened by the event's id, offers Delete too.
        assertTrue(app.top().findViewById(R.id.deleteButton).isShown());
        ((TextView) app.top().findViewById(R.id.titleInput)).setText("Buy two lab notebooks");
        app.top().findViewById(R.id.validateButton).performClick();
        // After saving, the app returns to the detail page, which must show the new title.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && AppHarness.find(app.top(), "Buy two lab notebooks") != null);

        app.tap("Delete");
        // DELETE in the dialog confirms. The wait on Data Structures, another schedule row, shows
        // the schedule is drawn again before both titles are checked to be gone.
        app.tapInDialog("DELETE");
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage && AppHarness.find(app.top(), "Data Structures") != null);
        assertNull(AppHarness.find(app.top(), "Buy two lab notebooks"));
        assertNull(AppHarness.find(app.top(), "Buy lab notebook"));
    }

    @Test
    public void anExamAddedFromItsCourseShowsThatCourse() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        // A second CSC108 exam, starting in a minute: its id (3) is Data Structures' course id.
        long start = System.currentTimeMillis() / 1000 + 60;
        // Times are in seconds since the epoch: the start is a minute ahead and the end 3600
        // seconds later. The location Exam Centre 300 tells this row apart from the other CSC108
        // exam.
        app.api("POST", "/exam_time/", "{\"school_id\":1,\"school_course_id\":1,\"course_code\":\"CSC108\",\"course_name\":\"Introduction to Programming\","
                + "\"section_name\":\"LEC 0201\",\"instructor_name\":\"Jordan Lee\",\"name_start\":\"A\",\"name_end\":\"Z\","
                + "\"start_time\":" + start + ",\"end_time\":" + (start + 3600) + ",\"location\":\"Exam Centre 300\"}");
        app.openCampusTile("Exams");
        app.idleUntil(() -> AppHarness.find(app.top(), "CSC108") != null);
        app.tap("CSC108");
        app.idleUntil(() -> AppHarness.find(app.top(), "Exam Centre 300") != null);
        // inRowOf picks the add button in the row holding that location; the wait then holds once
        // the same row shows its remove button.
        app.inRowOf("Exam Centre 300", R.id.examTimeAddButton).performClick();
        app.idleUntil(() -> app.inRowOf("Exam Centre 300", R.id.examTimeRemoveButton).isShown());

        app.openSchedule();
        // The exam shows on the schedule titled with its course code followed by exam.
        waitOnSchedule("CSC108 exam");
        app.tap("CSC108 exam");
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && AppHarness.find(app.top(), "Introduction to Programming") != null);
        // The detail must name the exam's own course, Introduction to Programming, and not Data
        // Structures.
        assertNull(AppHarness.find(app.top(), "Data Structures"));
    }

    @Test
    public void aReminderChosenForAnEventIsKept() throws Exception {
        app = AppHarness.signedIn("alex@campus.example", "student1");
        app.openSchedule();
        waitOnSchedule("Buy lab notebook");
        app.tap("Buy lab notebook");
        // the reminder row shows before the event has loaded: the user chooses once the page shows the event
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && AppHarness.find(app.top(), "Buy lab notebook") != null
                && app.top().findViewById(R.id.uib_reminder_value).isShown());
        ((Spinner) app.top().findViewById(R.id.uib_reminder_value)).setSelection(3);
        // Spinner position 3 is expected to read 15 minutes before; the wait holds once the page
        // shows that choice.
        app.idleUntil(() -> AppHarness.find(app.top(), "15 minutes before") != null);
        // The page object is kept so the later wait can require a different detail page instance.
        Object chosen = app.pages.getTopPage();

        // opened again, the event comes from what the server answered
        app.activity.onBackPressed();
        app.idleUntil(() -> app.pages.getTopPage() instanceof SchedulePage);
        app.tap("Buy lab notebook");
        // The != comparison rules out the earlier page still being on top, so the reminder text
        // must come from the event opened again.
        app.idleUntil(() -> app.pages.getTopPage() instanceof UserEventDetailPage && app.pages.getTopPage() != chosen
                && AppHarness.find(app.top(), "15 minutes before") != null);
    }
}

/*
 * Checks three parts of the reminder code under Robolectric. It checks how a user event's type
 * maps to a reminder kind, and that a recurring reminder's weekly windows survive the text form
 * they are stored in. It also checks which one-time reminders make the scheduler arm an alarm,
 * read back from the shadow of the application's AlarmManager. The two alarm tests get the
 * scheduler through getInstance, so they depend on the @Before step clearing it first.
 */
package app.reminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import tuple.SimpleQuad;

/**
 * Reminders: which kind an event gets, how weekly windows are stored, and which alarms are armed.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderSchedulerTest {

    /**
     * Only the type argument varies; every other constructor argument is a fixed value, so the
     * mapping test depends on the type alone.
     */
    private static UserEvent event(int type) {
        return new UserEvent(1, 1, 1, 0, 0, false, false, "t", null, null, null, 0, 0, 600, type, 0, 0, null, null);
    }

    /**
     * The scheduler is process-wide: one made in an earlier test holds that test's application,
     * so its alarm manager and database are not this test's. Each test is a new process here.
     */
    @Before
    public void newProcess() {
        // After this, the next getInstance call has to construct a new scheduler. The field name
        // must match the scheduler's static field, or ReflectionHelpers throws here and every test
        // fails.
        ReflectionHelpers.setStaticField(ReminderScheduler.class, "instance", null);
    }

    @Test
    public void eventTypesMapToReminderKinds() {
        // Expected kinds: a to-do gives 2, both exam types give 3, a campus event gives 4, and the
        // default type gives 1.
        assertEquals(2, Reminder.reminderTypeOf(event(UserEvent.UserEventType.ASSIGNMENT_TODO)));
        assertEquals(3, Reminder.reminderTypeOf(event(UserEvent.UserEventType.SCHOOL_EXAM)));
        assertEquals(3, Reminder.reminderTypeOf(event(UserEvent.UserEventType.SCHOOL_COURSE_EXAM)));
        assertEquals(4, Reminder.reminderTypeOf(event(UserEvent.UserEventType.CAMPUS_EVENT)));
        assertEquals(1, Reminder.reminderTypeOf(event(UserEvent.UserEventType.DEFAULT)));
    }

    @Test
    public void weeklyWindowsSurviveTheStoredForm() {
        // Each quad is written as its four values separated by commas, and windows are joined with
        // a bar in list order. For example, (2, 3600, 7200, 900) becomes "2,3600,7200,900".
        List windows = Arrays.asList(new SimpleQuad(2, 3600L, 7200L, 900L), new SimpleQuad(4, 0L, 60L, 300L));
        RecurringReminder reminder = new RecurringReminder(7, 1, "Lab", "Room 2", 900, windows);
        assertEquals("2,3600,7200,900|4,0,60,300", reminder.getRecurringTimeInfo());

        // Decoding must return both windows with their values intact, in order. An empty string
        // must decode to an empty list, not to one blank window.
        List decoded = RecurringReminder.decodeWindows(reminder.getRecurringTimeInfo());
        assertEquals(2, decoded.size());
        SimpleQuad second = (SimpleQuad) decoded.get(1);
        assertEquals(4, second.getFirst());
        assertEquals(300L, second.getFourth());
        assertTrue(RecurringReminder.decodeWindows("").isEmpty());
    }

    @Test
    public void onlyRemindersStillAheadArmAnAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderScheduler scheduler = ReminderScheduler.getInstance(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        // The reminder's time is a minute in the past, so no alarm is armed and the next scheduled
        // alarm stays null.
        scheduler.addReminder(new OneTimeReminder(10, 1, "Past", "", System.currentTimeMillis() - 60000L, 0));
        assertNull(shadowOf(alarms).getNextScheduledAlarm());

        // This is one hour ahead. The armed alarm's trigger time must equal this exact value, so
        // the scheduler arms the alarm at the reminder's own time.
        long at = System.currentTimeMillis() + 3600000L;
        scheduler.addReminder(new OneTimeReminder(11, 1, "Soon", "", at, 0));
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void aTodoAndAnEventEachKeepTheirAlarm() {
        Application app = RuntimeEnvironment.getApplication();
        ReminderScheduler scheduler = ReminderScheduler.getInstance(app);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);

        long at = System.currentTimeMillis() + 3600000L;
        // The two reminders have different ids (3 and 6) and different second constructor values
        // (2 and 1), and both must stay armed as separate alarms.
        scheduler.addReminder(new OneTimeReminder(3, 2, "Essay", "", at, 0));
        scheduler.addReminder(new OneTimeReminder(6, 1, "Lab", "", at + 60000L, 0));
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        // cancelAlarm takes the second constructor value first and the id second. (1, 6) removes
        // only the later reminder, so the one due at `at` becomes the next alarm.
        scheduler.cancelAlarm(1, 6);
        assertEquals(at, shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
    }
}

/*
 * Starts REService under Robolectric, treats its notification manager as the
 * ExtendedScheduleComponents schedule, and saves a user to-do calendar and an assignment event
 * through the schedule runner. Saves and status updates are queued, so the operation queue is
 * flushed before the schedule data, the clock scheduler or the listener's refresh count is read.
 * The test then clears calendar 5's resource status and expects both the calendar and the default
 * user calendar to be gone from the rebuilt schedule.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.events3.NoOpEventListener;
import app.schedule.ExtendedScheduleComponents;
import app.schedule4.CalendarEntry;
import app.schedule5.ScheduleItem;

/**
 * The schedule as the service keeps it: stored resources rebuild it, listeners hear of it, and the
 * readers answer from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServicesTest {

    @Test
    public void storedResourcesRebuildTheSchedule() {
        REService service = Robolectric.setupService(REService.class);
        ExtendedScheduleComponents schedule = (ExtendedScheduleComponents) service.getNotificationManager();
        // A one-element array lets the anonymous listener bump a count the test can read, since
        // captured locals must be effectively final.
        final int[] refreshes = {0};
        schedule.addEntry(new NoOpEventListener() {
            @Override
            public void onRefresh() {
                refreshes[0]++;
            }
        });

        // Times are in seconds here: 86400 is one day and 3600 one hour, so the calendar spans a
        // day either side of now.
        long now = System.currentTimeMillis() / 1000L;
        UserCalendar todos = new UserCalendar(5, UserCalendar.CALENDAR_TYPE_USER_TODO, now - 86400, now + 86400, "todos", "", "#336699");
        // An ASSIGNMENT_TODO due an hour from now; it is expected back below as the single
        // calendar entry, paired with calendar 5.
        UserEvent essay = new UserEvent(9, 0, 5, now + 3600, now + 3600, false, false, "Essay", null, null, null, 0, 0, -1,
                UserEvent.UserEventType.ASSIGNMENT_TODO, 0, 0, null, null);
        schedule.getScheduleRunner().saveResourceAsync(todos, null);
        schedule.getScheduleRunner().saveResourceAsync(essay, null);
        // Runs the queued saves, so everything asserted below reflects both resources.
        schedule.getOperationQueue().flush();

        // At least two refreshes are required; the exact count is not fixed.
        assertTrue(refreshes[0] >= 2);
        assertEquals(5, ClockScheduler.getDefaultCalendar(schedule.getScheduleData()).id);
        List<CalendarEntry> dueDates = schedule.getClockScheduler().getCalendarEntries();
        assertEquals(1, dueDates.size());
        assertEquals(9, dueDates.get(0).event.id);
        assertEquals(5, dueDates.get(0).calendar.id);

        // Dropping the calendar's row takes it out of the rebuilt schedule.
        schedule.getScheduleRunner().updateResourceStatus(ScheduleItem.ResourceType.USER_CALENDAR, 5, null);
        schedule.getOperationQueue().flush();
        assertNull(schedule.getScheduleData().getCalendar(5));
        assertNull(schedule.getClockScheduler().getDefaultUserCalendar());
    }
}

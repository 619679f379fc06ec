package app.calendar;

import android.content.Context;
import android.text.format.DateUtils;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;

import java.util.ArrayList;
import java.util.List;

import app.events3.NoOpEventListener;
import app.json.CommonUtils;
import app.reminder.OneTimeReminder;
import app.reminder.RecurringReminder;
import app.reminder.Reminder;
import app.reminder.ReminderScheduler;
import app.schedule.ExtendedScheduleComponents;
import tuple.SimpleQuad;

/**
 * Keeps the reminder alarms in step with the schedule: after each refresh every user event with
 * an alert time (seconds before its start, -1 for none) gets its reminder, and the reminders of
 * events that are gone are cancelled.
 */
public class AlarmScheduler extends BaseCalendarService {
    private final NoOpEventListener scheduleListener = new NoOpEventListener() {
        @Override
        public void onRefresh() {
            updateReminders();
        }
    };

    public AlarmScheduler(ExtendedScheduleComponents components) {
        super(components);
    }

    /**
     * Null for an event without an alert. A recurring event gets one weekly window per recurrence,
     * firing alert_time seconds before each session; any other event fires once, alert_time
     * seconds before its start.
     */
    static Reminder toReminder(Context context, UserEvent event) {
        if (event.alert_time < 0) {
            return null;
        }
        int type = Reminder.reminderTypeOf(event);
        String message = CommonUtils.isEmpty(event.location)
                ? DateUtils.formatDateTime(context, event.getStartTimeEpochMillis(), DateUtils.FORMAT_SHOW_TIME)
                : event.location;

        if (event.is_recurring && event.recurring_time_info != null && !event.recurring_time_info.isEmpty()) {
            List windows = new ArrayList();
            for (RecurringTimeInformation info : event.recurring_time_info) {
                windows.add(new SimpleQuad(info.recurring_day_of_week, event.start, event.end, info.recurring_start_time - event.alert_time));
            }
            return new RecurringReminder(event.id, type, event.title, message, event.alert_time, windows);
        }
        return new OneTimeReminder(event.id, type, event.title, message, event.getStartTimeEpochMillis() - event.alert_time * 1000L, event.alert_time);
    }

    /**
     * Runs where the schedule refreshes, on the operation queue. Cancelling first drops the
     * reminders of deleted events; a reminder already past is not armed again.
     */
    private void updateReminders() {
        ReminderScheduler scheduler = components.getService().getAlarmManager();
        scheduler.cancelAlarms();
        for (Object obj : components.getScheduleData().getEvents()) {
            scheduler.addReminder(toReminder(components.getService(), (UserEvent) obj));
        }
    }

    public void start() {
        components.addEntry(scheduleListener);
    }

    public void stop() {
        components.removeEntry(scheduleListener);
    }
}

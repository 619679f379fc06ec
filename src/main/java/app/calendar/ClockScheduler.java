package app.calendar;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

import app.filter.CalendarFilter;
import app.filter.EventFilter;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.schedule.ExtendedScheduleComponents;
import app.schedule3.Schedule;
import app.schedule3.ScheduleIndex;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarEntry;

/**
 * Answers what the pages read from the schedule: the day and time, the timetable index, the
 * calendars, courses and due dates. Every read uses the schedule as last built by ScheduleSync.
 */
public class ClockScheduler extends BaseCalendarService {

    public ClockScheduler(ExtendedScheduleComponents components) {
        super(components);
    }

    /**
     * The user's to-do calendar (type 3), which CalendarEventSync creates on the first to-do. Null
     * when there is none yet. With several, the first in schedule order.
     */
    public static UserCalendar getDefaultCalendar(Schedule schedule) {
        for (Object obj : schedule.getCalendars()) {
            UserCalendar calendar = (UserCalendar) obj;
            if (calendar.type == UserCalendar.CALENDAR_TYPE_USER_TODO) {
                return calendar;
            }
        }
        return null;
    }

    public UserCalendar getDefaultUserCalendar() {
        return getDefaultCalendar(components.getScheduleData());
    }

    /**
     * The schedule's current day, which the refresh check moves forward at midnight.
     */
    public CalendarDate getToday() {
        return components.getScheduleData().getStartDay();
    }

    /**
     * Now as local hours of the day, e.g. 14.25 at 14:15.
     */
    public double getCurrentTime() {
        return DayNames.toHourOfDay(System.currentTimeMillis());
    }

    public GregorianCalendar getCurrentDate() {
        return new GregorianCalendar();
    }

    /**
     * The day-by-day index of the timetable.
     */
    public ScheduleIndex getScheduleIndex() {
        return components.getScheduleData().getIndex();
    }

    /**
     * The courses index: each courses calendar with the times of its courses.
     */
    public app.schedule4.ScheduleIndex getCourseIndex() {
        Schedule schedule = components.getScheduleData();
        return new app.schedule4.ScheduleIndex(schedule.getCalendars(), schedule.getCourses());
    }

    /**
     * Builds the courses index on the operation queue, after the writes already queued, and hands
     * it to the callback there.
     */
    public void loadIndex(final ResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                ResultCallback.result(callback, getCourseIndex());
            }
        });
    }

    /**
     * Hands the filtered calendars to the callback on the operation queue, after the writes
     * already queued.
     */
    public void getCalendars(final CalendarFilter filter, final ResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                ResultCallback.result(callback, loadCalendars(filter));
            }
        });
    }

    /**
     * Hands the schedule's course with this id, or null when the user has none, to the callback
     * on the operation queue.
     */
    public void getCourse(final long courseId, final NullableResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                NullableResultCallback.result(callback, components.getScheduleData().getCourse(courseId));
            }
        });
    }

    /**
     * Hands the schedule's user event with this id, or null, to the callback on the operation
     * queue.
     */
    public void getUserEvent(final long eventId, final NullableResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                NullableResultCallback.result(callback, components.getScheduleData().getEvent(eventId));
            }
        });
    }

    /**
     * Hands the schedule's calendar with this id, or null, to the callback on the operation queue.
     */
    public void getUserCalendar(final long calendarId, final NullableResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                NullableResultCallback.result(callback, components.getScheduleData().getCalendar(calendarId));
            }
        });
    }

    /**
     * Hands findUserEvent's answer for the campus event to the callback on the operation queue,
     * after the writes already queued.
     */
    public void getUserEventForCampusEvent(final long campusEventId, final NullableResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                NullableResultCallback.result(callback, findUserEvent(campusEventId));
            }
        });
    }

    /**
     * Hands the schedule's user events that the filter accepts to the callback on the operation
     * queue.
     */
    public void getUserEvents(final EventFilter filter, final ResultCallback callback) {
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                ResultCallback.result(callback, filter.filterAll(components.getScheduleData().getEvents()));
            }
        });
    }

    /**
     * The user's calendar with this id in the schedule, or null.
     */
    public UserCalendar findUserCalendar(long calendarId) {
        for (final UserCalendar calendar : getUserCalendars()) {
            if (calendar.id == calendarId) {
                return calendar;
            }
        }
        return null;
    }

    public List<UserCalendar> getUserCalendars() {
        return components.getScheduleData().getCalendars();
    }

    public List<UserCalendar> loadCalendars(CalendarFilter filter) {
        return filter.filterAll(getUserCalendars());
    }

    public List<SchoolCourse> loadCourses() {
        return components.getScheduleData().getCourses();
    }

    /**
     * One entry per to-do (assignment, quiz or other due date), with its calendar and its course
     * (extra_id), either of which may be null.
     */
    public List<CalendarEntry> getCalendarEntries() {
        Schedule schedule = components.getScheduleData();
        List<CalendarEntry> entries = new ArrayList<>();
        for (Object obj : schedule.getEvents()) {
            UserEvent event = (UserEvent) obj;
            if (!UserEvent.UserEventType.isTodo(event.type)) {
                continue;
            }
            entries.add(new CalendarEntry(schedule.getCalendar(event.calendar_id), event, schedule.getCourse(event.extra_id)));
        }
        return entries;
    }

    /**
     * The user event saved from the campus event eventId (type 3, which keeps the campus event's id
     * in extra_id), or null when it was not saved.
     */
    public UserEvent findUserEvent(long eventId) {
        for (Object obj : components.getScheduleData().getEvents()) {
            UserEvent event = (UserEvent) obj;
            if (event.type == UserEvent.UserEventType.CAMPUS_EVENT && event.extra_id == eventId) {
                return event;
            }
        }
        return null;
    }
}

/*
 * Mirrors the schedule into the device's system calendars, one calendar for each destination id
 * the user selected in the settings. A registered listener turns each refresh into
 * refreshLocalCalendars, which checks the calendar permission and posts syncCalendars to the
 * background queue. syncCalendars drops selections whose calendar no longer exists and deletes the
 * app's calendars that are no longer selected. It then groups the schedule's events and course
 * times by destination key and hands each group to syncCalendar. syncCalendar diffs the group
 * against the events already in that system calendar by their custom URI, then inserts, deletes or
 * updates to match.
 */
package app.calendar;

import android.content.Context;

import app.filter.CalendarFilter;
import app.filter.EventFilter;
import app.json.CommonUtils;
import app.events3.NoOpEventListener;
import app.permissions.PermissionStates;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import app.schedule.ExtendedScheduleComponents;
import app.schedule3.Schedule;
import app.theme.ThemeColors;
import calendar.CalendarEvent;
import calendar.CalendarInfo;
import calendar.CalendarManager;
import logging.Log2;

import com.jalladex.controller.service.AppSettings;
import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.TreeSet;

public class SystemCalendarSync extends BaseCalendarService {
    /**
     * Only onRefresh is overridden, and it fires only between registerListener and
     * unregisterListener.
     */
    private final NoOpEventListener calendarListener = new NoOpEventListener() {
        @Override
        public void onRefresh() {
            refreshLocalCalendars();
        }
    };

    public SystemCalendarSync(ExtendedScheduleComponents components) {
        super(components);
    }

    /**
     * Deletes calendars named prefix, a dot and a key when the key is not in keepKeys or the
     * calendar's account is not appLabel; calendars with other names are left alone. Example with
     * prefix p: p.42 under account appLabel is kept when keepKeys holds 42 and is deleted
     * otherwise.
     */
    private static void removeStaleCalendars(Context context, String prefix, String appLabel, Set<String> keepKeys) {
        List<CalendarInfo> calendars = CalendarManager.queryCalendars(context, true);
        for (CalendarInfo cal : calendars) {
            String calName = cal.name;
            String prefixWithDot = prefix + ".";
            if (CommonUtils.isEmpty(calName) || !calName.startsWith(prefixWithDot)) {
                continue;
            }
            String suffix = calName.substring(prefixWithDot.length());
            if (!keepKeys.contains(suffix) || !appLabel.equals(cal.accountName)) {
                CalendarManager.deleteCalendar(context, cal.id);
            }
        }
    }

    /**
     * Result keys are MY_TODOS, MY_EXAMS, MY_EVENTS and calendar ids as decimal strings, the same
     * form as the destination ids in the settings; syncCalendars uses only the keys that are
     * selected.
     */
    private static Map<String, List<CalendarEvent>> buildEventsByCalendar(Context context, Schedule schedule) {
        Map<String, List<CalendarEvent>> result = new HashMap<>();

        List<UserEvent> allUserEvents = schedule.getEvents();
        // Ids already placed in MY_TODOS or MY_EXAMS, so that the catch-all loop below skips them.
        Set<Long> eventsHandledSoFar = new TreeSet<>();

        List<UserEvent> todoEvents = new EventFilter()
                .setTypes(UserEvent.UserEventType.TODO_EVENT_TYPES)
                .filterAll(allUserEvents);

        List<UserEvent> examEvents = new EventFilter()
                .setTypes(UserEvent.UserEventType.EXAM_EVENT_TYPES)
                .filterAll(allUserEvents);

        List<SchoolCourse> courses = schedule.getCourses();

        List<UserCalendar> coursesCalendars = new CalendarFilter()
                .setCoursesOnly(true)
                .filterAll(schedule.getCalendars());

        // Course times are kept only when their calendar_id is one of these course calendars.
        Map<Long, UserCalendar> coursesCalendarMap = new TreeMap<>();
        for (UserCalendar calendar : coursesCalendars) {
            coursesCalendarMap.put(calendar.id, calendar);
        }

        String packageName = WhiteLabelConfig.getPackageName(context);
        int color = ThemeColors.getPrimaryColor(context);

        List<CalendarEvent> events;

        events = new ArrayList<>();
        UserCalendar defaultCalendar = ClockScheduler.getDefaultCalendar(schedule);
        long defaultCalId = defaultCalendar == null ? -1 : defaultCalendar.id;
        result.put("MY_TODOS", events);
        for (UserEvent todoEvent : todoEvents) {
            if (todoEvent.calendar_id != defaultCalId) {
                continue;
            }
            eventsHandledSoFar.add(todoEvent.id);
            events.add(buildUserEventItem(packageName, color, todoEvent));
        }

        events = new ArrayList<>();
        result.put("MY_EXAMS", events);
        // Every exam goes to MY_EXAMS, whatever its calendar.
        for (UserEvent examEvent : examEvents) {
            eventsHandledSoFar.add(examEvent.id);
            events.add(buildUserEventItem(packageName, color, examEvent));
        }

        for (UserEvent userEvent : allUserEvents) {
            if (eventsHandledSoFar.contains(userEvent.id)) {
                continue;
            }
            String calId;
            // Events with calendar_id 0 are gathered under MY_EVENTS; others go under their id as
            // text, e.g. 17 under "17".
            if (userEvent.calendar_id == 0) {
                calId = "MY_EVENTS";
            } else {
                calId = Long.toString(userEvent.calendar_id);
            }
            events = result.get(calId);
            if (events == null) {
                events = new ArrayList<>();
                result.put(calId, events);
            }
            events.add(buildUserEventItem(packageName, color, userEvent));
        }

        // Course times join the same per-calendar list as that calendar's user events, so one
        // system calendar can hold both kinds.
        for (SchoolCourse course : courses) {
            for (SchoolCourseTime courseTime : course.time_info) {
                UserCalendar calendar = coursesCalendarMap.get(courseTime.calendar_id);
                if (calendar == null) continue;

                String calendarId = Long.toString(courseTime.calendar_id);

                events = result.get(calendarId);
                if (events == null) {
                    events = new ArrayList<>();
                    result.put(calendarId, events);
                }

                events.add(buildCourseTimeEvent(
                        packageName,
                        color,
                        calendar,
                        course,
                        courseTime));
            }
        }

        return result;
    }

    /**
     * Builds a weekly recurring event for one meeting slot of a course, with a CourseTime-<course
     * id>/<time id> URI that syncCalendar uses to match it on later runs.
     */
    private static CalendarEvent buildCourseTimeEvent(String packageName, int color, UserCalendar calendar, SchoolCourse course, SchoolCourseTime courseTime) {
        String summary = course.course_code;
        String description = course.course_description;
        String location = courseTime.location;
        String timeZone = TimeZone.getDefault().getID();

        long dateStart;
        {
            long sem_start_time = courseTime.active_from;
            // -1 in the course time falls back to the calendar's active_from; both are seconds and
            // are turned into milliseconds.
            if (sem_start_time == -1) {
                sem_start_time = calendar.active_from;
            }
            dateStart = sem_start_time * 1000L;
        }

        // first occurrence of the course weekday on or after the start date
        long firstOccurrence;
        {
            // The start instant is cut to local midnight by clearing the calendar and setting only
            // the date, then moved forward one day at a time until the weekday matches. Example: a
            // Wednesday start and a Friday course give two steps. start_time is then added as
            // seconds after that midnight.
            int dayCode = UserEvent.getGregorianCodeFromDayCode(courseTime.day_of_week);
            Calendar date = new GregorianCalendar();
            date.setTimeInMillis(dateStart);
            int year = date.get(Calendar.YEAR);
            int month = date.get(Calendar.MONTH);
            int day = date.get(Calendar.DAY_OF_MONTH);
            date.clear();
            date.set(Calendar.YEAR, year);
            date.set(Calendar.MONTH, month);
            date.set(Calendar.DAY_OF_MONTH, day);
            while (date.get(Calendar.DAY_OF_WEEK) != dayCode) {
                // The lenient GregorianCalendar turns a day past the month's end into the next
                // month, so stepping across a month boundary works.
                date.set(Calendar.DAY_OF_MONTH, date.get(Calendar.DAY_OF_MONTH) + 1);
            }
            long start_time = date.getTimeInMillis();
            firstOccurrence = start_time + courseTime.start_time * 1000L;
        }

        long lastRecurrenceDate;
        {
            long sem_end_time = courseTime.active_until;
            // Same -1 fallback as the start, this time to the calendar's active_until.
            if (sem_end_time == -1) {
                sem_end_time = calendar.active_until;
            }
            lastRecurrenceDate = sem_end_time * 1000L;
        }

        // UNTIL is formatUntilDate's local date, one day after the last recurrence date; BYDAY
        // holds the single two-letter code of the course weekday.
        String recurRule = "FREQ=WEEKLY;UNTIL=" + formatUntilDate(lastRecurrenceDate) +
                ";WKST=SU;BYDAY=" + UserEvent.get2LettersDayCodeFromDayCode(courseTime.day_of_week);
        // Duration is the slot length in seconds; start_time 32400 and end_time 37800 give P5400S.
        String duration = "P" + (courseTime.end_time - courseTime.start_time) + "S";
        String customUri = "CourseTime-" + course.id + "/" + courseTime.id;

        return new CalendarEvent(
                0L,
                0L,
                summary,
                description,
                location,
                color,
                firstOccurrence,
                0L,
                timeZone,
                0L,
                recurRule,
                duration,
                lastRecurrenceDate,
                packageName,
                customUri);
    }


    /**
     * Runs on the background queue and edits the settings when a selected calendar has gone from
     * the schedule.
     */
    private static void syncCalendars(Context context, Schedule schedule, AppSettings settings) {
        Set<String> selectedCalIds = settings.getDestSystemCalIds();
        Map<String, String> localCalendarNames = new HashMap<>();
        localCalendarNames.put("MY_EVENTS", context.getString(ResourceIds2.system_calendar_name_offline_events));
        localCalendarNames.put("MY_TODOS", context.getString(ResourceIds2.system_calendar_name_offline_todos));
        localCalendarNames.put("MY_EXAMS", context.getString(ResourceIds2.system_calendar_name_offline_exams));

        // Loops over a copy because selectedCalIds is changed inside the loop, which would break
        // iteration over the set itself.
        for (String localCalId : new ArrayList<>(selectedCalIds)) {
            if ("MY_EVENTS".equals(localCalId) || "MY_TODOS".equals(localCalId) || "MY_EXAMS".equals(localCalId)) {
                continue;
            }
            // Any key other than the three fixed ones is parsed as a number and looked up in the
            // schedule; a key with no calendar is dropped both here and from the saved settings,
            // so it gets no system calendar.
            UserCalendar calendar = schedule.getCalendar(Integer.parseInt(localCalId));
            if (calendar == null) {
                selectedCalIds.remove(localCalId);
                settings.removeDestSystemCalId(localCalId);
                continue;
            }
            localCalendarNames.put(localCalId, calendar.name);
        }

        String packageName = WhiteLabelConfig.getPackageName(context);
        String appLabel = WhiteLabelConfig.getAppLabel(context);
        int color = ThemeColors.getPrimaryColor(context);

        // Runs after the pruning above, so the calendars of dropped ids are deleted too; with
        // nothing selected, every calendar under the package prefix is deleted.
        removeStaleCalendars(context, packageName, appLabel, selectedCalIds);

        if (!selectedCalIds.isEmpty()) {
            Map<String, List<CalendarEvent>> events = buildEventsByCalendar(context, schedule);
            for (String localCalId : selectedCalIds) {
                List<CalendarEvent> eventList = events.get(localCalId);
                // A selected key with no events still gets a calendar, synced against an empty
                // list so that its old events are removed.
                if (eventList == null) {
                    eventList = new ArrayList<>();
                }

                String localCalendarName = localCalendarNames.get(localCalId);
                if (localCalendarName == null) {
                    continue;
                }
                syncCalendar(context, eventList, packageName, appLabel, localCalId, localCalendarName, color);
            }
        }
    }

    /**
     * Brings one system calendar in line with newEvents. The calendar is found or created under
     * the name packageName.localCalId, the naming that removeStaleCalendars relies on.
     */
    private static void syncCalendar(Context context, List<CalendarEvent> newEvents, String packageName,
                                     String appLabel, String localCalId, String localCalendarName, int color) {

        CalendarInfo calendar = CalendarManager.getOrCreateCalendar(context, appLabel, packageName + "." + localCalId, localCalendarName, color);
        if (calendar == null) {
            Log2.log(Log2.LogCategory.SCHEDULE_MANAGER, "Failed to create local system calendar", true);
            return;
        }

        // Keeps an existing calendar's color in step with the current theme color.
        if (calendar.color != color) {
            CalendarManager.updateCalendarColor(context, calendar.id, color);
        }

        long calendarId = calendar.id;
        // Old events are fetched by package name and calendar id, and the diff below touches only
        // the events returned here.
        List<CalendarEvent> oldEvents = CalendarManager.getEventsByCustomAppAndCalendar(context, packageName, calendarId);
        Map<String, CalendarEvent> oldEventsMap = new HashMap<>();
        Set<String> oldCustomUris = new TreeSet<>();
        // Events are keyed by custom URI; if two share one URI, the map keeps the last, and only
        // that event can be updated or deleted.
        for (CalendarEvent e : oldEvents) {
            oldCustomUris.add(e.customAppUri);
            oldEventsMap.put(e.customAppUri, e);
        }

        Map<String, CalendarEvent> newEventsMap = new HashMap<>();
        Set<String> newAppUris = new TreeSet<>();

        for (CalendarEvent calendarEvent : newEvents) {
            newAppUris.add(calendarEvent.customAppUri);
            newEventsMap.put(calendarEvent.customAppUri, calendarEvent);
        }

        // Set arithmetic on the URIs: URIs only in the new list are inserted, URIs only in the old
        // list are removed, and URIs in both are updated. Example: old {A,B} and new {B,C} give
        // add {C}, remove {A}, update {B}.
        Set<String> eventsToAdd = new TreeSet<>(newAppUris);
        eventsToAdd.removeAll(oldCustomUris);
        Set<String> eventsToRemove = new TreeSet<>(oldCustomUris);
        eventsToRemove.removeAll(newAppUris);
        Set<String> eventsToUpdate = new TreeSet<>();
        eventsToUpdate.addAll(newAppUris);
        eventsToUpdate.addAll(oldCustomUris);
        eventsToUpdate.removeAll(eventsToAdd);
        eventsToUpdate.removeAll(eventsToRemove);

        for (String customAppUri : eventsToAdd) {
            CalendarEvent calendarEvent = newEventsMap.get(customAppUri);
            CalendarEvent.insertEvent(context, calendarId, calendarEvent);
        }

        // This calendar's own copy is deleted, by its id: the URI alone also matches the copy of
        // an event that moved to another of the app's calendars.
        for (String customUri : eventsToRemove) {
            CalendarManager.deleteEvent(context, oldEventsMap.get(customUri).id);
        }

        // Every shared URI is rewritten, whether or not its fields changed.
        for (String customUri : eventsToUpdate) {
            CalendarEvent newEvent = newEventsMap.get(customUri);
            CalendarEvent oldEvent = oldEventsMap.get(customUri);
            if (oldEvent == null) continue;
            CalendarEvent.updateEvent(context, calendarId, oldEvent.id, newEvent);
        }
    }

    /**
     * Does nothing without calendar permission. The schedule and settings are read on the calling
     * thread before posting, so the sync works on the schedule held at that moment; any failure is
     * printed and dropped.
     */
    private void refreshLocalCalendars() {
        final REService service = components.getService();
        if (!PermissionStates.isGranted(service, PermissionStates.Permission.CALENDAR_PERMISSION)) {
            return;
        }
        final Schedule schedule = components.getScheduleData();
        final AppSettings settings = service.getSettingsManager();
        components.getOperationQueue().postBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    syncCalendars(service, schedule, settings);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }
        });
    }

    /**
     * Returns yyyyMMdd built from local time. It adds 1 to the zero-based month and also moves the
     * date one day forward. For example, month 0 and day 5 give "...0106".
     */
    private static String formatUntilDate(Long millis) {
        Calendar lastRecurrenceDate = new GregorianCalendar();
        lastRecurrenceDate.setTimeInMillis(millis);
        // Adding to DAY_OF_MONTH rolls over month and year, e.g. 31 December becomes 1 January of
        // the next year.
        lastRecurrenceDate.add(Calendar.DAY_OF_MONTH, 1);
        return CommonUtils.padWithZeros(lastRecurrenceDate.get(Calendar.YEAR), 4) +
                CommonUtils.padWithZeros(lastRecurrenceDate.get(Calendar.MONTH) + 1, 2) +
                CommonUtils.padWithZeros(lastRecurrenceDate.get(Calendar.DAY_OF_MONTH), 2);
    }

    /**
     * Builds the system event for one user event, tagged UserEvent-<id> so that syncCalendar can
     * match it on later runs.
     */
    private static CalendarEvent buildUserEventItem(String packageName, int color, UserEvent userEvent) {
        String summary = userEvent.title;
        String description = userEvent.description;
        String location = userEvent.location;
        String timeZone = TimeZone.getDefault().getID();
        long allDay;
        long dateStart;
        long dateEnd;
        String recurRule;
        String duration;
        Long lastRecurrenceDate;

        // An event flagged recurring but with an empty time-info list is written as a single event
        // from start to end.
        if (!userEvent.is_recurring || userEvent.recurring_time_info.isEmpty()) {
            dateStart = userEvent.start * 1000L;
            dateEnd = userEvent.end * 1000L;
            allDay = userEvent.is_all_day ? 1 : 0;
            recurRule = "";
            duration = null;
            lastRecurrenceDate = null;
        } else {
            dateStart = userEvent.start * 1000L;
            // Recurring events carry a duration and a rule instead of an end.
            dateEnd = 0;
            allDay = userEvent.is_all_day ? 1 : 0;
            RecurringTimeInformation timeInfo = userEvent.recurring_time_info.get(0);
            // The TreeSet drops repeated weekdays and sorts the codes, so two entries on the same
            // day give one BYDAY value.
            Set<String> days = new TreeSet<>();
            for (RecurringTimeInformation info : userEvent.recurring_time_info) {
                days.add(UserEvent.get2LettersDayCodeFromDayCode(info.recurring_day_of_week));
            }
            // This is end plus one day, and formatUntilDate adds a second day; e.g. an end on 10
            // January local time gives UNTIL ...0112.
            lastRecurrenceDate = userEvent.end * 1000L + 86400000L;
            recurRule = "FREQ=WEEKLY;UNTIL=" + formatUntilDate(lastRecurrenceDate) +
                    ";WKST=SU;BYDAY=" + CommonUtils.joinWithComma(days);
            // The length comes from the first time entry alone; the other entries contribute only
            // their weekday.
            duration = "P" + (timeInfo.recurring_end_time - timeInfo.recurring_start_time) + "S";
        }
        String customUri = "UserEvent-" + userEvent.id;
        return new CalendarEvent(
                0L,
                0L,
                summary,
                description,
                location,
                color,
                dateStart,
                dateEnd,
                timeZone,
                allDay,
                recurRule,
                duration,
                lastRecurrenceDate,
                packageName,
                customUri);
    }

    public void registerListener() {
        components.addEntry(calendarListener);
    }

    public void unregisterListener() {
        components.removeEntry(calendarListener);
    }

}

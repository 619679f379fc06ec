/*
 * Turns the builder's loaded events, courses and device calendar events into a flat, day-ordered
 * agenda list plus lookup maps. build runs fillDays, which creates a DayWindow, lets each add
 * method append items to the per-day lists it touches, and then walks the days in order to add a
 * header item, sort, and append each day's items to items. The finished lists and maps are handed
 * to ScheduleIndex by reference, so ScheduleIndex reads the same collections this builder filled.
 */
package app.schedule3;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.schedule.items.AgendaItem;
import app.schedule.items.CourseEventAgendaItem;
import app.schedule.items.CourseSessionAgendaItem;
import app.schedule.items.EmptyAgendaItem;
import app.schedule.items.EventAgendaItem;
import app.schedule.items.TaskAgendaItem;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarDateHolder;
import calendar.CalendarEvent;
import tuple.SimpleTriple;

class IndexBuilder {

    /**
     * All days' items back to back; dayItemStarts gives where each day's run begins.
     */
    final List items = new ArrayList<>();
    final List days = new ArrayList<>();
    /**
     * One CalendarDateHolder per Sunday in the window, in date order.
     */
    final List sundays = new ArrayList<>();

    final Map dayIndexes = new HashMap<>();
    final Map dayItemStarts = new HashMap<>();
    /**
     * CalendarDate to the same list object stored in the window's day triple, sorted in place.
     */
    final Map dayItems = new HashMap<>();

    private final ScheduleBuilder builder;

    IndexBuilder(ScheduleBuilder builder){
        this.builder = builder;
    }

    private void fillDays(){
        DayWindow window = new DayWindow(builder);

        // Each day list is sorted afterwards, and since Collections.sort is stable, the order of
        // these three passes only decides ties under AgendaItem.ORDER.
        for(UserEvent event : (List<UserEvent>)builder.events){
            addEvent(window, event);
        }

        for(SchoolCourse course : (List<SchoolCourse>)builder.courses){
            addCourse(window, course);
        }

        for(CalendarEvent evt : (List<CalendarEvent>)builder.externalEvents){
            addTimeRange(window, evt);
        }

        int itemStart = 0;

        for(Object obj : window.days){
            SimpleTriple day = (SimpleTriple)obj;
            CalendarDate date = (CalendarDate)day.getSecond();
            List dayItems = (List)day.getThird();

            // The index into days matches the window's own day index, since both walk the window's
            // days in order.
            dayIndexes.put(date, this.days.size());
            this.days.add(date);
            if(date.getDayCalendar().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                this.sundays.add(new CalendarDateHolder(date));
            }

            // Every day starts with a header item
            dayItems.add(0, new EmptyAgendaItem(date));
            // Offset of this day's first item in items. Example: if the first day holds its header
            // and two items, the second day starts at 3.
            this.dayItemStarts.put(date, itemStart);
            this.dayItems.put(date, dayItems);

            // Sorting after the put still affects the map, because the map holds this same list
            // object.
            Collections.sort(dayItems, AgendaItem.ORDER);
            this.items.addAll(dayItems);
            itemStart += dayItems.size();
        }
    }

    private static void addCourse(DayWindow window, SchoolCourse course){
        for(SchoolCourseTime time : course.time_info){
            addCourseTime(window, course, time);
        }
    }

    /**
     * Skips excluded calendars and calendars absent from calendarsById; otherwise adds one session
     * on each day of the active span whose weekday matches time.day_of_week once converted to a
     * Calendar weekday code.
     */
    private static void addCourseTime(DayWindow window, SchoolCourse course, SchoolCourseTime time){
        if(window.excludedIds.contains(time.calendar_id))
            return;

        UserCalendar calendar = (UserCalendar)window.builder.calendarsById.get(time.calendar_id);

        if(calendar == null){
            return;
        }

        // The calendar's active-from and active-until values are passed to the time's own getters,
        // and the resulting span is clamped to the window by getDaysInRange.
        List days = window.getDaysInRange
                (
                        time.getActiveFromEpochTimeMillis(calendar.getActiveFromValueMillis()),
                        time.getActiveUntilEpochTimeMillis(calendar.getActiveUntilValueMillis())
                );

        for(Object obj : days){
            SimpleTriple day = (SimpleTriple)obj;
            CalendarDate date = (CalendarDate)day.getSecond();
            List dayItems = (List)day.getThird();
            if(UserEvent.getGregorianCodeFromDayCode(time.day_of_week) == date.getDayCalendar().get(Calendar.DAY_OF_WEEK)){
                // Scaled by 1000 in int arithmetic; a value of 36000 becomes 36,000,000.
                int start = time.start_time * 1000;
                int end = time.end_time * 1000;
                dayItems.add(new CourseSessionAgendaItem(date, calendar, course, time, start, end));
            }
        }
    }

    /**
     * Device calendar events get one task item per day they touch, with offsets from that day's
     * midnight. Example: 22:00 Monday to 02:00 Tuesday yields Monday 79,200,000 to 93,600,000 and
     * Tuesday -7,200,000 to 7,200,000.
     */
    private static void addTimeRange(DayWindow window, CalendarEvent item){
        long timeStart = item.dtstart;
        long timeEnd = item.dtend;

        List days = window.getDaysInRange(timeStart, timeEnd);
        for(Object obj : days){
            SimpleTriple day = (SimpleTriple)obj;
            CalendarDate date = (CalendarDate)day.getSecond();
            int start_ms = clampToInt(timeStart - date.getDayMillis());
            int end_ms = clampToInt(timeEnd - date.getDayMillis());
            ((List)day.getThird()).add(new TaskAgendaItem(date, item, start_ms, end_ms));
        }
    }

    private static void addEvent(DayWindow window, UserEvent event){
        if(window.excludedIds.contains(event.calendar_id))
            return;

        final long timeStart = event.getStartTimeEpochMillis();
        final long timeEnd = event.getEndTimeEpochMillis();

        if(timeStart > window.windowEnd || timeEnd < window.windowStart){
            return;
        }

        if(UserEvent.UserEventType.isTodo(event.type)){
            addTodo(window, event, timeStart);
        }
        else if(event.is_recurring){
            addRecurringEvent(window, event, timeStart, timeEnd);
        }
        else{
            addSingleEvent(window, event, timeStart, timeEnd);
        }
    }

    private static void addTodo(DayWindow window, UserEvent event, long timeStart){
        SimpleTriple calendarData = (SimpleTriple)window.calendarEntries.get(event.calendar_id);
        if(calendarData == null){
            return;
        }
        SimpleTriple day = window.findDay(timeStart);
        if(day == null){
            return;
        }
        CalendarDate date = (CalendarDate)day.getSecond();
        SchoolCourse course = (SchoolCourse)window.builder.coursesById.get(event.extra_id);
        int start_ms = clampToInt(timeStart - date.getDayMillis());
        ((List)day.getThird()).add(new CourseEventAgendaItem(date, (UserCalendar)calendarData.getFirst(), event, course, start_ms));
    }

    /**
     * Spreads the event over every day from its start to its end; the calendar and course may both
     * be null.
     */
    private static void addRecurringEvent(DayWindow window, UserEvent event, long timeStart, long timeEnd){
        SimpleTriple calendarData = (SimpleTriple)window.calendarEntries.get(event.calendar_id);
        UserCalendar calendar = calendarData == null ? null : (UserCalendar)calendarData.getFirst();
        SchoolCourse course = (SchoolCourse)window.builder.coursesById.get(event.extra_id);

        List days = window.getDaysInRange(timeStart, timeEnd);

        for(int x = 0; x < days.size(); ++x){
            Object obj = days.get(x);
            SimpleTriple day = (SimpleTriple)obj;
            // When the start lies before the window, day 0 is the clamped first day, its midnight
            // is after timeStart, and first stays false.
            CalendarDate dayDate = (CalendarDate)day.getSecond();
            // The event's own start day gets one occurrence even when no entry matches its weekday
            final boolean first = x == 0 && timeStart >= dayDate.getDayMillis() && !hasRecurrenceOn(event, dayDate);

            // In that case only the first recurrence entry is used, because of the break below.
            // Otherwise every entry whose weekday matches adds its own item.
            for(RecurringTimeInformation recurrence : event.recurring_time_info){
                CalendarDate date = (CalendarDate)day.getSecond();
                List dayItems = (List)day.getThird();
                if(!first && UserEvent.getGregorianCodeFromDayCode(recurrence.recurring_day_of_week) != date.getDayCalendar().get(Calendar.DAY_OF_WEEK)){
                    continue;
                }
                // The cast to int happens before the multiply, so the product is computed in int
                // arithmetic.
                int start = (int)recurrence.recurring_start_time * 1000;
                int end = (int)recurrence.recurring_end_time * 1000;
                dayItems.add(new EventAgendaItem(date, calendar, event, course, start, end));
                if(first){
                    break;
                }
            }
        }
    }

    /**
     * True when any recurrence entry's weekday, converted to a Calendar code, equals the date's
     * weekday; false for an empty list.
     */
    private static boolean hasRecurrenceOn(UserEvent event, CalendarDate date){
        for(RecurringTimeInformation recurrence : event.recurring_time_info){
            if(UserEvent.getGregorianCodeFromDayCode(recurrence.recurring_day_of_week) == date.getDayCalendar().get(Calendar.DAY_OF_WEEK)){
                return true;
            }
        }
        return false;
    }

    /**
     * Example: 3,000,000,000 becomes 2,147,483,647; offsets for spans longer than about 24 days
     * reach this limit.
     */
    private static int clampToInt(long value){
        return (int)Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, value));
    }

    /**
     * Works like addTimeRange but builds event items carrying the event's calendar and course,
     * either of which may be null; each day's offsets are relative to that day's midnight.
     */
    private static void addSingleEvent(DayWindow window, UserEvent event, long timeStart, long timeEnd){
        SimpleTriple calendarData = (SimpleTriple)window.calendarEntries.get(event.calendar_id);
        UserCalendar calendar = calendarData == null ? null : (UserCalendar)calendarData.getFirst();

        List days = window.getDaysInRange(timeStart, timeEnd);
        for(Object obj : days){
            SimpleTriple day = (SimpleTriple)obj;
            CalendarDate date = (CalendarDate)day.getSecond();
            SchoolCourse course = (SchoolCourse)window.builder.coursesById.get(event.extra_id);
            long dayTime = date.getDayMillis();
            int start_ms = clampToInt(timeStart - dayTime);
            int end_ms = clampToInt(timeEnd - dayTime);
            ((List)day.getThird()).add(new EventAgendaItem(date, calendar, event, course, start_ms, end_ms));
        }
    }

    /**
     * Expects ScheduleBuilder to have loaded its lists first, as its build does.
     */
    public ScheduleIndex build(){
        fillDays();
        return new ScheduleIndex(this);
    }
}

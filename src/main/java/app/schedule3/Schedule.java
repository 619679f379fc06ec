/*
 * Read-only view of one built schedule: the builder's resources, their id maps, the option sets
 * and the agenda index. The constructor keeps the builder's lists and maps by reference; list
 * getters return fresh ArrayList copies, while the sets and id lookups are served from the shared
 * objects.
 */
package app.schedule3;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.schedule4.CalendarDate;

public final class Schedule {

    private final long userId;
    private CalendarDate startDay;
    private final List calendars;
    private final List events;
    private final List courses;

    /**
     * Lookups by id; a missing id yields null from the getters.
     */
    private final Map calendarsById;
    private final Map eventsById;
    private final Map coursesById;

    private final Set calendarIds;
    /**
     * Raw excluded ids from the options, still strings that may include "SYSTEM-" ones, unlike the
     * parsed set DayWindow builds.
     */
    private final Set excludedIds;

    private final ScheduleIndex index;

    Schedule(ScheduleBuilder builder, ScheduleIndex index){
        this.userId = builder.userId;
        this.startDay = builder.startDay;
        this.calendars = builder.calendars;
        this.events = builder.events;
        this.courses = builder.courses;
        this.calendarsById = builder.calendarsById;
        this.eventsById = builder.eventsById;
        this.coursesById = builder.coursesById;


        ScheduleBuilder.Options options = builder.options;
        // Without options both sets are empty rather than null.
        if(options == null){
            this.calendarIds = new TreeSet<>();
            this.excludedIds = new TreeSet<>();
        }
        else {
            this.calendarIds = options.calendarIds;
            this.excludedIds = options.excludedIds;
        }

        this.index = index;
    }

    public long getUserId() {
        return userId;
    }

    public Set getExcludedIds() {
        return excludedIds;
    }

    public SchoolCourse getCourse(long courseId) {
        return (SchoolCourse)coursesById.get(courseId);
    }

    public List getCourses() {
        return new ArrayList<>(courses);
    }
    public Set getCalendarIds() {
        return calendarIds;
    }

    public ScheduleIndex getIndex() {
        return index;
    }

    public CalendarDate getStartDay() {
        return startDay;
    }

    public UserCalendar getCalendar(long calendarId) {
        return (UserCalendar)calendarsById.get(calendarId);
    }

    public List getCalendars() {
        return new ArrayList<>(calendars);
    }

    public UserEvent getEvent(long eventId) {
        return (UserEvent)eventsById.get(eventId);
    }

    public List getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * Changes only the stored day; the index keeps the window built around the builder's start
     * day.
     */
    public void setStartDay(CalendarDate startDay) {
        this.startDay = startDay;
    }
}

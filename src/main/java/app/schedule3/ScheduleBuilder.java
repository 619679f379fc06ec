/*
 * Collects raw schedule records and options, then builds a Schedule from them. build parses every
 * record into a calendar, event or course, adds device calendar events when options and permission
 * allow, indexes it all through IndexBuilder, and wraps the result. setRecords and setOptions must
 * be called before build for their values to count. The lists and maps here are read directly by
 * DayWindow, IndexBuilder and Schedule.
 */
package app.schedule3;

import android.content.Context;
import android.text.format.DateUtils;

import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.resources2.WhiteLabelConfig;
import app.schedule4.CalendarDate;
import app.schedule5.ScheduleItem;
import calendar.CalendarManager;
import app.permissions.PermissionStates;

public final class ScheduleBuilder {

    final long userId;
    final CalendarDate startDay;

    /**
     * Defaults to an empty list, so build without setRecords gives a schedule with no resources.
     */
    private List records = new ArrayList<>();

    final List calendars = new ArrayList<>();
    final List events = new ArrayList<>();
    final List externalEvents = new ArrayList<>();
    final List courses = new ArrayList<>();

    final Map calendarsById = new HashMap<>();
    final Map eventsById = new HashMap<>();
    final Map coursesById = new HashMap<>();

    /**
     * Null means no exclusions, no calendar filter and no device calendar events.
     */
    Options options;

    public ScheduleBuilder(long userId, CalendarDate startDay){
        this.userId = userId;
        this.startDay = startDay;
    }

    /**
     * Clears and refills every collection, so a Schedule built earlier from this builder, which
     * holds these same objects, sees the new contents after another build.
     */
    private void loadResources(){
        calendars.clear();
        events.clear();
        externalEvents.clear();
        courses.clear();

        calendarsById.clear();
        eventsById.clear();
        coursesById.clear();

        for(ScheduleItem rec : (List<ScheduleItem>)records){
            Class cls = ScheduleItem.ResourceType.getClassForCode(rec.resourceType);
            // An unknown resource type is skipped
            if(cls == null)
                continue;
            // A parse failure leaves res null, which addResource ignores.
            AbstractResource res = null;
            try{
                res = ResourceFactory.createResourceFromJSON(cls, rec.resourceJson);
            }
            catch(Throwable t){
                t.printStackTrace();
            }
            addResource(res);
        }

        // Device calendar events load after all records, even when some had an unknown type.
        loadCalendarEvents();
    }

    /**
     * Needs options and the calendar permission; queries one year either side of the current time,
     * not of startDay, and on any failure logs and leaves externalEvents unchanged.
     */
    private void loadCalendarEvents(){
        if(options != null){
            final Context ctx = options.context;
            if(PermissionStates.hasPermission(ctx, PermissionStates.Permission.CALENDAR_PERMISSION)){
                final long time = System.currentTimeMillis();
                final long timeStart = time - DateUtils.YEAR_IN_MILLIS;
                final long timeEnd = time + DateUtils.YEAR_IN_MILLIS;

                try {
                    CalendarManager.EventFilter filter = new CalendarManager.EventFilter(timeStart, timeEnd)
                            .setIdPrefix("SYSTEM-")
                            .setCustomAppUri(WhiteLabelConfig.getPackageName(ctx))
                            .setIncludedIds(options.calendarIds)
                            .setExcludedIds(options.excludedIds);

                    externalEvents.addAll(CalendarManager.findConflictingEvents(ctx, filter));
                }
                catch (Throwable t){
                    t.printStackTrace();
                }
            }
        }
    }

    /**
     * Types other than these three are dropped. A repeated id adds a second list entry, while the
     * map keeps the last one.
     */
    private void addResource(AbstractResource resource){
        if(resource instanceof UserCalendar){
            UserCalendar cal = (UserCalendar)resource;
            calendars.add(cal);
            calendarsById.put(cal.id, cal);
        }
        else if(resource instanceof UserEvent){
            UserEvent evt = (UserEvent)resource;
            events.add(evt);
            eventsById.put(evt.id, evt);
        }
        else if(resource instanceof SchoolCourse){
            SchoolCourse course = (SchoolCourse)resource;
            courses.add(course);
            coursesById.put(course.id, course);
        }
    }

    /**
     * Reads options and records as they are set at this point.
     */
    public Schedule build(){
        loadResources();
        ScheduleIndex index = new IndexBuilder(this).build();
        return new Schedule(this, index);
    }

    public ScheduleBuilder setOptions(Options options) {
        this.options = options;
        return this;
    }

    public ScheduleBuilder setRecords(List records) {
        this.records = records;
        return this;
    }

    /**
     * The sets are kept as given; DayWindow parses excludedIds into longs, and the device calendar
     * filter takes both sets directly.
     */
    public static final class Options {

        private final Context context;
        final Set calendarIds;
        final Set excludedIds;

        public Options(Context context, Set calendarIds, Set excludedIds) {
            this.context = context;
            this.calendarIds = calendarIds;
            this.excludedIds = excludedIds;
        }
    }
}

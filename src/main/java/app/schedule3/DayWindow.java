/*
 * Builds a fixed two-year grid of days around the builder's start day and maps timestamps onto it.
 * The constructor indexes the builder's calendars, lays out 728 consecutive days starting on a
 * Sunday, and parses the excluded ids from the options; after that the grid is only read. Each day
 * is a triple of its index, its CalendarDate and an initially empty item list that IndexBuilder
 * fills. findDay maps one instant to a day, clamping to the edges, and getDaysInRange builds on it
 * to list every day a time span touches.
 */
package app.schedule3;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import app.schedule4.CalendarDate;
import tuple.SimpleTriple;

class DayWindow {

    final ScheduleBuilder builder;

    /**
     * Calendar id to a triple of the calendar and its active-from and active-until millis, filled
     * once in the constructor.
     */
    final Map calendarEntries;

    /**
     * Midnight of the first day; windowEnd is midnight after the last day, so the window is
     * half-open.
     */
    final long windowStart;
    final long windowEnd;

    final List days;

    /**
     * CalendarDate to its position in days, used by findDay for direct lookups.
     */
    private final Map dayIndexes;

    final Set excludedIds;

    DayWindow(ScheduleBuilder builder){
        this.builder = builder;

        this.calendarEntries = new HashMap<>();

        for(Object obj : builder.calendars){
            UserCalendar cal = (UserCalendar)obj;
            this.calendarEntries.put(cal.id, new SimpleTriple(cal, cal.getActiveFromValueMillis(), cal.getActiveUntilValueMillis()));
        }

        // The window starts on the Sunday on or before 364 days ahead of the start day
        GregorianCalendar start = new GregorianCalendar(builder.startDay.year, builder.startDay.month, builder.startDay.day - 364);

        // Steps back one day at a time; at most six steps are needed to reach a Sunday.
        while(true){
            if(start.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
                break;
            }
            start.add(Calendar.DAY_OF_WEEK, -1);
        }

        // Rebuilt from year, month and day alone so the window starts exactly at midnight.
        start = new GregorianCalendar(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));

        this.windowStart = start.getTimeInMillis();

        this.days = new ArrayList<>();
        this.dayIndexes = new HashMap<>();

        // 728 days is 104 whole weeks, so a grid starting on a Sunday ends on a Saturday and holds
        // 104 Sundays.
        final int DAYS = 728;

        for(int x = 0; x < DAYS; ++x){
            CalendarDate day = new CalendarDate(start);
            this.days.add(new SimpleTriple(x, day, new ArrayList()));
            this.dayIndexes.put(day, x);
            start.add(Calendar.DAY_OF_MONTH, 1);
        }

        // start has advanced one day past the last entry, so this is the exclusive end.
        this.windowEnd = start.getTimeInMillis();

        this.excludedIds = loadExcludedIds();
    }

    /**
     * Null ids and device-calendar ids with the "SYSTEM-" prefix are skipped; an id that doesn't
     * parse as a long is logged and dropped, so one bad entry doesn't stop the rest.
     */
    private Set loadExcludedIds(){
        Set ids = new TreeSet<>();
        ScheduleBuilder.Options options = builder.options;

        if(options != null){
            for(Object obj : options.excludedIds){
                final String strId = (String)obj;
                if(strId == null || strId.startsWith("SYSTEM-"))
                    continue;
                try{
                    ids.add(Long.parseLong(strId));
                }
                catch(Throwable t){
                    t.printStackTrace();
                }
            }
        }

        return ids;
    }

    /**
     * Uses the default time zone of a fresh GregorianCalendar.
     */
    private CalendarDate toDay(long time){
        GregorianCalendar cal = new GregorianCalendar();
        cal.setTimeInMillis(time);
        return new CalendarDate(cal);
    }

    /**
     * Example: a time two years after the window returns the last day, and one before it returns
     * the first day; null comes back only for an empty grid or a date missing from the index yet
     * between the edges.
     */
    SimpleTriple findDay(long time){
        final CalendarDate day = toDay(time);
        final Integer index = (Integer)this.dayIndexes.get(day);
        if(index == null){
            // Outside the window: clamp to the first or last day
            if(this.days.isEmpty()){
                return null;
            }
            SimpleTriple r = (SimpleTriple)this.days.get(0);
            CalendarDate d = (CalendarDate)r.getSecond();
            if(d.getDayMillis() > time){
                return r;
            }
            r = (SimpleTriple)this.days.get(this.days.size() - 1);
            d = (CalendarDate)r.getSecond();
            if(d.getDayMillis() < time){
                return r;
            }
            return null;
        }
        else{
            return (SimpleTriple)this.days.get(index);
        }
    }

    /**
     * Returns the days from start's day to end's day inclusive, each edge clamped through findDay,
     * and an empty list when start > end or either lookup fails. Example: 09:00 Monday to 00:00
     * Tuesday gives just Monday, and 09:00 to 09:00 on the same Monday gives that Monday.
     */
    List getDaysInRange(long start, long end){
        List result = new ArrayList<>();
        if(start > end){
            return result;
        }
        SimpleTriple day = findDay(start);
        if(day == null)
            return result;
        Integer startDay = (Integer)day.getFirst();
        Integer endDay;
        if(start == end){
            endDay = startDay;
        }
        else{
            day = findDay(end);
            if(day == null){
                endDay = null;
            }
            else if(((CalendarDate)day.getSecond()).getDayMillis() == end){
                // An end exactly at midnight does not cover that day
                endDay = Math.max(startDay, ((Integer)day.getFirst()) - 1);
            }
            else{
                endDay = (Integer)day.getFirst();
            }
        }
        if(endDay == null)
            return result;
        for(int x = startDay; x <= endDay; ++x){
            result.add(this.days.get(x));
        }
        return result;
    }
}

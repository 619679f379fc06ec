/*
 * Read-only lookups over the agenda IndexBuilder produced: the flat item list for access by
 * position, the list of days, Sunday markers, and per-day maps. getDayIndex and getDayItemStart
 * translate a date into positions, returning -1 for a date outside the window, and the two filter
 * methods pick item kinds out of one day's sorted list.
 */
package app.schedule3;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.schedule.items.AgendaItem;
import app.schedule.items.CalendarAgendaItem;
import app.schedule.items.CourseEventAgendaItem;
import app.schedule4.CalendarDate;
import app.schedule4.CalendarDateHolder;

public class ScheduleIndex {

    private final List items;
    private final List days;
    private final List sundays;

    private final Map dayIndexes;
    private final Map dayItemStarts;
    private final Map dayItems;

    /**
     * Holds IndexBuilder's collections by reference, without copying.
     */
    ScheduleIndex(IndexBuilder builder){
        this.items = builder.items;
        this.days = builder.days;
        this.sundays = builder.sundays;
        this.dayIndexes = builder.dayIndexes;
        this.dayItemStarts = builder.dayItemStarts;
        this.dayItems = builder.dayItems;
    }

    /**
     * List.get throws for an index outside 0 to getDayCount() - 1.
     */
    public CalendarDate getDay(int dayIndex){
        return (CalendarDate)days.get(dayIndex);
    }

    public int getDayIndex(CalendarDate day){
        Integer index = (Integer)dayIndexes.get(day);
        return index == null ? -1 : index;
    }

    /**
     * Position in the flat item list where this day's run begins; the run ends at the next day's
     * start.
     */
    public int getDayItemStart(CalendarDate day){
        Integer start = (Integer)dayItemStarts.get(day);
        return start == null ? -1 : start;
    }

    public int getDayCount(){
        return days.size();
    }

    public List getTodoItems(CalendarDate day){
        List result = new ArrayList<>();

        List items = (List)dayItems.get(day);

        if(items != null){
            for(Object obj : items){
                AgendaItem item = (AgendaItem)obj;
                if(item instanceof CourseEventAgendaItem){
                    result.add((CourseEventAgendaItem)item);
                }
            }
        }

        return result;
    }

    public AgendaItem getItem(int index){
        return (AgendaItem)items.get(index);
    }

    public int getItemCount(){
        return items.size();
    }

    /**
     * Keeps CalendarAgendaItem entries in the day's sorted order; an unknown day gives an empty
     * list.
     */
    public List getEventItems(CalendarDate day){
        List result = new ArrayList<>();

        List items = (List)dayItems.get(day);

        if(items != null){
            for(Object obj : items){
                AgendaItem item = (AgendaItem)obj;
                if(item instanceof CalendarAgendaItem){
                    result.add((CalendarAgendaItem)item);
                }
            }
        }

        return result;
    }

    public CalendarDateHolder getSundayMarker(int index){
        return (CalendarDateHolder)sundays.get(index);
    }

    /**
     * 104 for the window DayWindow builds, since it spans 104 weeks starting on a Sunday.
     */
    public int getSundayCount(){
        return sundays.size();
    }
}

/*
 * Bundles a calendar, an event and a course into one value with public final fields; the
 * constructor stores the references as given, nulls included.
 */
package app.schedule4;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class CalendarEntry {
    public final UserCalendar calendar;
    public final UserEvent event;
    public final SchoolCourse course;
    
    public CalendarEntry(UserCalendar calendar, UserEvent event, SchoolCourse course) {
    	this.calendar = calendar;
    	this.event = event;
    	this.course = course;
    }
}

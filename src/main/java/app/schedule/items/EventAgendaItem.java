/*
 * Agenda entry backed by a user event. The event provides the title, description, location and
 * all-day flag. Identity follows the event id.
 */
package app.schedule.items;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.schedule4.CalendarDate;

public class EventAgendaItem extends CalendarAgendaItem {

	public final UserEvent event;

	public EventAgendaItem(CalendarDate source, UserCalendar calendar, UserEvent event, SchoolCourse course, int dayStart, int dayEnd) {
		super(source, calendar, course, event.is_all_day, dayStart, dayEnd);
		this.event = event;
	}
	
	@Override
	public final String getTitle() {
		return event.title;
	}
	
	@Override
	public final String getDetail() {
		return event.description;
	}
	
	@Override
	public String getLocation() {
		return event.getLocation();
	}
	
	/**
	 * Because the check uses instanceof, a CourseEventAgendaItem with the same event id also
	 * matches.
	 */
	@Override
	public boolean isSameAs(AgendaItem item) {
		return (item instanceof EventAgendaItem) ? (((EventAgendaItem) item).event.id == event.id) : false;
	}
	
}

/*
 * Agenda entry for a task with no calendar or course. Its colour therefore falls back to the theme
 * default.
 */
package app.schedule.items;

import calendar.CalendarEvent;

import app.schedule4.CalendarDate;

public class TaskAgendaItem extends CalendarAgendaItem {

	public final CalendarEvent task;

	public TaskAgendaItem(CalendarDate source, CalendarEvent task, int dayStart, int dayEnd) {
		// Any nonzero allDay value makes the task all-day, and so ongoing.
		super(source, null, null, task.allDay != 0, dayStart, dayEnd);
		this.task = task;
	}
	
	@Override
	public final String getTitle() {
		return task.title;
	}
	
	@Override
	public final String getDetail() {
		return task.description;
	}
	
	@Override
	public String getLocation() {
		return null;
	}

	/**
	 * Two tasks are the same when their task ids match.
	 */
	@Override
	public boolean isSameAs(AgendaItem item) {
		return (item instanceof TaskAgendaItem) ? (((TaskAgendaItem) item).task.id == task.id) : false;
	}
	
}

/*
 * Non-calendar entry; ORDER places it before every calendar item.
 */
package app.schedule.items;

import app.schedule4.CalendarDate;

public final class EmptyAgendaItem extends AgendaItem {

	public EmptyAgendaItem(CalendarDate source) {
		super(source);
	}

}

/*
 * Wraps a single CalendarDate in a final field.
 */
package app.schedule4;

public final class CalendarDateHolder {
	public final CalendarDate date;
	
	public CalendarDateHolder(CalendarDate date) {
		this.date = date;
	}
}

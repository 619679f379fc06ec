/*
 * Update data for an existing calendar, found by calendarId. completed stays null unless
 * setCompleted is called.
 */
package app.planner.model;

public final class CalendarUpdateParams
						  extends TitledParams
{
	public final long calendarId;
	public Boolean completed = null;

	public CalendarUpdateParams(long calendarId)
	{
		this.calendarId = calendarId;
	}

	public CalendarUpdateParams setCompleted(Boolean completed) {
		this.completed = completed;
		return this;
	}
}

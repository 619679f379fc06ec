/*
 * Event parameters tied to one calendar, whose id is fixed at construction.
 */
package app.planner.model;

public final class SimpleEventParams
        extends EventParams {
	public final long calendarId;

	public SimpleEventParams(long calendarId) {
		this.calendarId = calendarId;
	}
}

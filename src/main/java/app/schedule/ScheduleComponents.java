/*
 * Declares how schedule-entry listeners are added and removed, along with access to the clock,
 * network and background schedulers.
 */
package app.schedule;

import app.calendar.BackgroundScheduler;
import app.calendar.CalendarEventSync;
import app.calendar.ClockScheduler;
import app.events3.EventListener2;

public interface ScheduleComponents {
    void addEntry (EventListener2 listener);
    void removeEntry (EventListener2 listener);

    ClockScheduler getClockScheduler ();
    CalendarEventSync getNetworkScheduler ();
    BackgroundScheduler getBackgroundScheduler ();
}

/*
 * Widens the schedule components with access to the listener set, owning service, current schedule
 * data, serial operation queue and sync runner.
 */
package app.schedule;

import com.jalladex.controller.service.REService;

import app.calendar.ScheduleSync;
import app.events3.CompositeEventListener;
import app.schedule3.Schedule;
import app.threading.SerialQueue;

public interface ExtendedScheduleComponents extends ScheduleComponents {
    CompositeEventListener getScheduleList ();
    REService getService ();
    Schedule getScheduleData();
    SerialQueue getOperationQueue ();
    ScheduleSync getScheduleRunner ();
}

package app.calendar;

import com.jalladex.studentlifemobileapi.SLMAPIBridge;

import app.schedule.ExtendedScheduleComponents;

/**
 * Base of the schedule's services. Each one is built by ScheduleManager with the manager itself,
 * and reaches the service, the schedule, the queue and the other services through it.
 */
public abstract class BaseCalendarService {
    protected final ExtendedScheduleComponents components;

    protected BaseCalendarService(ExtendedScheduleComponents components) {
        this.components = components;
    }

    /**
     * The logged-in user's id, read from the service at each call.
     */
    protected long getCurrentUserId() {
        return components.getService().getCurrentUserId();
    }

    protected SLMAPIBridge getBridge() {
        return components.getService().getSlmApiBridge();
    }
}

/*
 * Filters user events by calendar id, by a set of allowed types and by whether the event has not
 * yet ended. All three checks must pass, and an unset criterion accepts everything.
 */
package app.filter;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public class EventFilter extends ItemFilter  {

    private Long      calendarId = null;
    private Boolean   upcomingOnly = null;
    private int[] types;

    /**
     * matches by calendar id
     */
    private boolean matchesCalendar(UserEvent userEvent) {
        if (calendarId == null) {
            return true;
        } else {
            // A null calendarId accepts every event; otherwise the event's calendar_id must match
            // it.
            return (userEvent.calendar_id == calendarId);
        }
    }

    /**
     * matches by event type
     */
    private boolean matchesType(UserEvent userEvent) {
        // Null accepts every type, but an empty array matches nothing, so setTypes() with no
        // arguments filters out all events.
        if (types == null) {
            return true;
        } else {
            for (int type : types) {
                if (type == userEvent.type) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * matches events that have not ended yet
     */
    private boolean matchesUpcoming(UserEvent userEvent) {
        if (upcomingOnly == null || !upcomingOnly) {
            return true;
        } else {
            // The end time must be strictly later than the current time, so an event ending
            // exactly now is excluded; null or FALSE skips this check.
            return (userEvent.getEndTimeEpochMillis() > System.currentTimeMillis());
        }
    }

    @Override
    protected boolean matches(Object item) {
        return matchesEvent((UserEvent) item);
    }

    protected boolean matchesEvent(UserEvent userEvent) {
        return matchesCalendar(userEvent) && matchesType(userEvent) && matchesUpcoming(userEvent);
    }

    public EventFilter setUpcomingOnly(Boolean upcomingOnly) {
        this.upcomingOnly = upcomingOnly;
        return this;
    }

    /**
     * Keeps the varargs array itself, not a copy.
     */
    public EventFilter setTypes(int... types) {
        this.types = types;
        return this;
    }
}

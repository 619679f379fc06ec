/*
 * Base type for reminders, carrying the identity (id plus type code), the display text and an
 * initial alert time. Subclasses decide whether the reminder recurs and supply either a start time
 * or encoded windows. reminderTypeOf turns a user event's type into the reminder type code, and
 * the scheduler later maps that code to a notification kind.
 */
package app.reminder;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

public abstract class Reminder {
    /**
     * Package-private, so the scheduler can build its row key and intent extras from the id and
     * type.
     */
    final long reminderId;
    final int type;

    public final String title;
    public final String message;
    private final long initialAlertTime;

    Reminder(long reminderId, int type, String title, String message, long initialAlertTime) {
        this.reminderId = reminderId;
        this.type = type;
        this.title = title;
        this.message = message;
        this.initialAlertTime = initialAlertTime;
    }

    public static int reminderTypeOf(UserEvent userEvent) {
        return mapEventType(userEvent.type);
    }

    private static int mapEventType(int userEventType) {
        if (UserEvent.UserEventType.isTodo(userEventType)) {
            return 2;
        } else if (userEventType == 12 || userEventType == 36) {
            return 3;
        } else if (userEventType == 3) {
            return 4;
        } else {
            return 1;
        }
    }

    // @return the start time, or 0 for recurring reminders
    public abstract long getStartTime();

    // @return the serialized weekly windows, or an empty string for one-time reminders
    public abstract String getRecurringTimeInfo();

    public abstract boolean isRecurring();

    long getInitialAlertTime() {
        return initialAlertTime;
    }
}

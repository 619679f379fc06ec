/*
 * Holds a reminder that fires once at a fixed start time. It reports itself as non-recurring with
 * no encoded windows, so the scheduler uses the start time directly as the alarm time.
 */
package app.reminder;

public class OneTimeReminder extends Reminder {
    private final long startTime;

    public OneTimeReminder(long id, int type, String title, String message, long startTime, long initialAlertTime) {
        super(id, type, title, message, initialAlertTime);
        this.startTime = startTime;
    }

    @Override
    public String getRecurringTimeInfo() {
        // For non-recurring items, recurringTimeInfo will be empty.
        return "";
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public boolean isRecurring() {
        return false;
    }
}

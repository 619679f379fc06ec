package app.datetimepicker;

import java.util.GregorianCalendar;

/**
 * Object that links two {@link DateTimePicker}s.
 * Call {@code setListener} to receive time change notification of both {@link DateTimePicker}s at once.
 */
public class LinkedDateTimePickers
{
    private final StartDateTimePicker startPicker;
    private final EndDateTimePicker endPicker;
    /**
     * Gap in milliseconds placed between the pickers when one of them is moved.
     */
    private final long minimumGap;

    /**
     * Linked from construction; setLinked(false) stops automatic correction.
     */
    private boolean linked = true;

    private ChangeListener listener;

    /**
     * Links two {@code DateTimePicker}s, using a gap of 1 hour when one of them has to be moved.
     */
    public LinkedDateTimePickers(StartDateTimePicker startPicker, EndDateTimePicker endPicker) {
        //by default, the end time picker & start time picker are separated with 1 hour
        this(startPicker, endPicker, 1 * 60 * 60 * 1000l);
    }

    /**
     * pickerToAdjust is the picker that just changed; the other one is moved. Moving also happens
     * when either picker is empty, or when start equals end.
     */
    private void adjustOtherPicker(DateTimePicker pickerToAdjust) {
        if (linked &&
            (startPicker.isEmpty() || endPicker.isEmpty() || startPicker.getTimeInMillis() >= endPicker.getTimeInMillis()))
        {
            GregorianCalendar result = new GregorianCalendar();
            if (pickerToAdjust == startPicker) {
                // With the default gap, a start of 10:00 moves the end to 11:00.
                result.setTimeInMillis(startPicker.getTimeInMillis() + minimumGap);
                endPicker.setDateTime(result);
            } else if (pickerToAdjust == endPicker) { //'end' is older than 'start' - adjust start
                // With the default gap, an end of 10:00 moves the start to 9:00.
                result.setTimeInMillis(endPicker.getTimeInMillis() - minimumGap);
                startPicker.setDateTime(result);
            }
        }
    }

    /**
     * Set linked state of two date time pickers
     * <p> When two date pickers are linked, the start date time picker should precede
     * the end date time picker.
     * @param isLinked
     *        {@code true } to link two date time pickers, {@code false} otherwise
     */
    public void setLinked(boolean isLinked) {
        linked = isLinked;
        if (linked) { //if setting linked to true, adjust start time to correct the interval
            // The end time is kept, and the start is moved to come before it.
            adjustOtherPicker(endPicker);
        }
    }

    /**
     * Sets the listener to be notified of change in any of the two linked DateTimePickers.
     */
    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    public LinkedDateTimePickers(StartDateTimePicker startPicker, EndDateTimePicker endPicker, final long minimumGap) {
        this.startPicker = startPicker;
        this.endPicker = endPicker;
        this.minimumGap = minimumGap;

        // Replaces any listener already set on either picker.
        this.startPicker.setListener(new OnChangeListener() {
            @Override
            public void onChange() {
                adjustOtherPicker(startPicker);
                if (listener != null) {
                    listener.onStartChanged();
                }
            }
        });

        this.endPicker.setListener(new OnChangeListener() {
            @Override
            public void onChange() {
                adjustOtherPicker(endPicker);
                if (listener != null) {
                    listener.onEndChanged();
                }
            }
        });
    }

    public interface ChangeListener {
        void onStartChanged();
        void onEndChanged();
    }
}

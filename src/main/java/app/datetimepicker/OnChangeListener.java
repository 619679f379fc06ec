package app.datetimepicker;

/**
 * Told when the user picks a new date or time in a DateTimePicker.
 */
public interface OnChangeListener {
    void onChange();
}

package app.datetimepicker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.utils.RETimeFormatter;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.drawable.TouchFeedbackDrawable;
import app.format.UiUtils;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A DatePicker/TimePicker abstraction made of a date button, a time button and a label.
 *
 * <p> The {@link StartDateTimePicker} and {@link EndDateTimePicker} override the getter methods
 * to give different resource ids, so that the entire class can be shared between the subclasses.
 *
 * <p> The listeners referred to in this class are *not* standard android listeners.
 */
public abstract class DateTimePicker {
    /**
     * Shows a picked date and time on two buttons with a label, and stores the values as
     * Calendar-style fields.
     */
    private final Activity activity;
    private final TextView labelView;
    private final Button dateButton;
    private final Button timeButton;
    private OnChangeListener listener;

    /**
     * True only in mode 3 until a date is picked or set; setTime leaves it unchanged.
     */
    private boolean empty = false;
    private int year = 0;
    /**
     * Zero-based, as in Calendar.MONTH and DatePicker callbacks.
     */
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;

    /**
     * Mode 0: both the date and the time buttons are shown.
     */
    DateTimePicker(Activity activity, GregorianCalendar defaultDate, View container) {
        this(activity, defaultDate, container, 0);
    }

    /**
     * Mode 2, time only; the date fields are never set and stay 0.
     */
    DateTimePicker(Activity activity, int defaultHour, int defaultMinute, View container) {
        this(activity, createTimeCalendar(defaultHour, defaultMinute), container, 2);
    }

    /**
     * Today's date with the given hour and minute; only the hour and minute are read afterwards.
     */
    private static GregorianCalendar createTimeCalendar(int defaultHour, int defaultMinute) {
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, defaultHour);
        cal.set(Calendar.MINUTE, defaultMinute);
        return cal;
    }

    /**
     * @param mode 0 for both date and time editor,
     *             1 for date editor only,
     *             2 for time editor only,
     *             3 for date editor only, initially empty.
     */
    DateTimePicker(Activity activity, GregorianCalendar defaultDate, View container, int mode) {
        this.activity = activity;
        View v = container.findViewById(getContainerId());
        if (v instanceof LinearLayout) {
            // Above the normal font scale the buttons are stacked vertically; otherwise side by
            // side. This applies only when the container is a LinearLayout.
            if (AccessibilityHelper.getFontScale(activity) > 1) {
                ((LinearLayout) v).setOrientation(LinearLayout.VERTICAL);
            } else {
                ((LinearLayout) v).setOrientation(LinearLayout.HORIZONTAL);
            }
        }

        /* Date */
        dateButton = (Button) container.findViewById(getDateButtonId());
        TouchFeedbackDrawable.createRaisedDefault(dateButton);
        // The button is only hidden, so dateButton stays non-null.
        if (mode == 2) {
            dateButton.setVisibility(View.GONE);
        } else {
            dateButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_DAY_BUTTON) {
                @Override
                public void onClickImpl(View v, final ActionCallback onActionFinished) {
                    DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) { // month starts from 0
                            setDate(year, month, day);
                            if (DateTimePicker.this.listener != null) {
                                DateTimePicker.this.listener.onChange();
                            }
                        }
                    };
                    // The dialog opens on the stored date. In mode 3 this is the default date,
                    // even though the button shows None.
                    UiUtils.showDatePicker(activity, year, month, day, listener);

                    // Runs as soon as the dialog is shown, not when the user picks a date.
                    onActionFinished.execute();
                }
            });
            // Setting the initial value does not call the change listener.
            setDate(defaultDate.get(Calendar.YEAR), defaultDate.get(Calendar.MONTH), defaultDate.get(Calendar.DAY_OF_MONTH));
        }

        /* Time */
        timeButton = (Button) container.findViewById(getTimeButtonId());
        TouchFeedbackDrawable.createRaisedDefault(timeButton);
        // Modes 1 and 3 hide the time button; hour and minute stay 0, so getTimeInMillis gives
        // midnight of the chosen day.
        if (mode == 1 || mode == 3) {
            timeButton.setVisibility(View.GONE);
        } else {
            timeButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_TIME_BUTTON) {
                @Override
                public void onClickImpl(View v, final ActionCallback onActionFinished) {
                    TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            setTime(hourOfDay, minute);
                            if (DateTimePicker.this.listener != null)
                            {
                                DateTimePicker.this.listener.onChange();
                            }
                        }
                    };
                    // The dialog opens on the stored time, in 12- or 24-hour form as
                    // RETimeFormatter reports for this activity.
                    TimePickerDialog dialog = new TimePickerDialog(UiUtils.wrapDialogContext(activity), listener, hour, minute, RETimeFormatter.is24HourFormat(activity));
                    UiUtils.showDialogSafely(activity, dialog);

                    onActionFinished.execute();
                }
            });
            setTime(defaultDate.get(Calendar.HOUR_OF_DAY), defaultDate.get(Calendar.MINUTE));
        }

        /* Text */
        labelView = (TextView) container.findViewById(getLabelViewId());
        labelView.setText(getLabelStringId());
        // Must come after the setDate call above, because setDate resets empty to false and
        // overwrites the button text.
        if (mode == 3) {
            empty = true;
            dateButton.setText(app.resources2.R.string.None);
        }
    }

    //setters
    private void setDate(int year, int month, int day) {
        // Picking or setting a date always ends the empty state.
        empty = false;
        this.year = year;
        this.month = month;
        this.day = day;
        RETimeFormatter.Timestamp date = RETimeFormatter.Timestamp.fromDate(year, month, day);
        dateButton.setText(RETimeFormatter.editingDateToString(activity, date));
    }
    private void setTime(int hour, int minute) {
        this.hour = hour;
        this.minute = minute;
        // The date part is today; it only serves to format the time of day.
        GregorianCalendar cal = new GregorianCalendar();
        cal.set(Calendar.HOUR_OF_DAY, this.hour);
        cal.set(Calendar.MINUTE, this.minute);
        timeButton.setText(RETimeFormatter.timeOfDayToString(activity, RETimeFormatter.Timestamp.fromCalendar(cal)));
    }

    //getters
    public int getDay() {
        return day;
    }
    public int getHour() {
        return hour;
    }
    public int getMinute() {
        return minute;
    }
    /**
     * Number of milliseconds since the epoch, or the time of day in milliseconds when there is
     * no date button; -1 when empty.
     */
    public long getTimeInMillis() {
        if (isEmpty()) {
            return -1;
        }
        // Time-of-day result, e.g. 9:30 gives 9*3600000 + 30*60000 = 34200000.
        if (dateButton == null) {
            return hour*3600000L + minute*60000L;
        }
        // Built from year, month and day, so seconds and milliseconds are 0; uses the default time
        // zone.
        Calendar cal = new GregorianCalendar(year, month, day);
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        return cal.getTimeInMillis();
    }
    boolean isEmpty() {
        return empty;
    }

    /**
     * resource getters
     */
    protected abstract int getContainerId();
    protected abstract int getDateButtonId();
    protected abstract int getTimeButtonId();
    protected abstract int getLabelViewId();
    protected abstract int getLabelStringId();

    /**
     * setters
     */
    public void setButtonsEnabled(boolean enabled) {
        if (dateButton != null) {
            dateButton.setEnabled(enabled);
        }
        if (timeButton != null) {
            timeButton.setEnabled(enabled);
        }
    }

    public void setLabel(int id) {
        labelView.setText(id);
    }

    /**
     * Sets the listener notified when the user picks a date or a time.
     */
    public void setListener(OnChangeListener listener) {
        this.listener = listener;
    }

    /**
     * <p> Sets the {@code DateTimePicker} to the specified date/time
     * <p> Note that <b> this method does not trigger the OnChangeListener</b>.
     * @param dateTime
     *     Calendar information to set to
     */
    public void setDateTime(GregorianCalendar dateTime) {
        // Only values whose button is shown are written: no time in modes 1 and 3, so that they
        // keep midnight, and no date in mode 2, so that two linked time pickers keep one date. No
        // listener is called, so LinkedDateTimePickers can call this from a change callback
        // without looping.
        if (dateButton != null && dateButton.getVisibility() != View.GONE) {
            setDate(dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        }
        if (timeButton != null && timeButton.getVisibility() != View.GONE) {
            setTime(dateTime.get(Calendar.HOUR_OF_DAY), dateTime.get(Calendar.MINUTE));
        }
    }

    /**
     * Set visibility of the time selection button
     */
    public void setTimeVisible(boolean visible) {
        if (timeButton != null) {
            // INVISIBLE keeps the button's layout space, unlike the GONE used for the constructor
            // modes.
            timeButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

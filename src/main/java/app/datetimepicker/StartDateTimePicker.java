/*
 * Maps DateTimePicker onto the search bar's start-of-range views through constant resource ids.
 * The superclass constructor reads these getters before this subclass runs any setup of its own,
 * so they return literal ids only.
 */
package app.datetimepicker;

import android.app.Activity;
import android.view.View;

import java.util.GregorianCalendar;

import app.resources2.R;

public class StartDateTimePicker extends DateTimePicker {
    public StartDateTimePicker(
            Activity activity, GregorianCalendar defaultDate, View container
    ) {
        // Mode 0: date and time buttons both stay visible.
        super(activity, defaultDate, container);
    }

    @Override
    protected int getContainerId() {
        return R.id.searchbar_start_datetime_btn_container;
    }

    @Override
    protected int getDateButtonId() {
        return R.id.searchbar_start_datetime_btn_date;
    }

    @Override
    protected int getTimeButtonId() {
        return R.id.searchbar_start_datetime_btn_time;
    }

    @Override
    protected int getLabelViewId() {
        return R.id.searchbar_start_datetime_text;
    }

    @Override
    protected int getLabelStringId() {
        // Only the initial label; setLabel can change it afterwards.
        return R.string.tsdb_future_from;
    }

    public StartDateTimePicker(Activity activity, GregorianCalendar defaultDate, View container, int mode) {
        super(activity, defaultDate, container, mode);
    }

    public StartDateTimePicker(Activity activity, int defaultHour, int defaultMinute, View container) {
        // Builds a default calendar from the hour and minute and hides the date button.
        super(activity, defaultHour, defaultMinute, container);
    }
}

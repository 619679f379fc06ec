/*
 * Lets the user pick a single day with a date picker and hands it on as the block's answer.
 * setSelectedDate is the only place the chosen day changes: it sets the button label, shows the
 * clear button only when a day is set and reports the empty state.
 * getValidatedUserFormBlockResponseData answers at once, either with an answer holding only the
 * block id or with the day as a seconds timestamp at midday UTC.
 */
package com.jalladex.view.uicomponents.uiblock;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REButton;
import com.jalladex.studentlifemobileapi.resource.FormBlock;
import com.jalladex.studentlifemobileapi.resource.FormBlockResponse;
import com.jalladex.utils.RETimeFormatter;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class UIBFormBlockDate extends AbstractUIBFormBlock<UIBFormBlockDate.Params> {

    private REButton selectDateButton;
    private View     clearDateButton;

    /**
     * Null until a day is picked, and again after the clear button is pressed.
     */
    @Nullable
    private RETimeFormatter.Timestamp currentlySelectedDate;

    public UIBFormBlockDate(@NonNull final Context context) {
        super(context);
    }

    private void setSelectedDate(@Nullable final RETimeFormatter.Timestamp date) {
        currentlySelectedDate = date;

        final String buttonText = date == null ? context.getString(ResourceIds2.onboarding_form_block_date_selection_default_button_label) : RETimeFormatter.calendarDayHeaderToString(context, date);
        selectDateButton.setText(buttonText);

        clearDateButton.setVisibility(date == null ? View.GONE : View.VISIBLE);

        final boolean isUserInputEmpty = date == null;
        fireUserInputState(isUserInputEmpty);
    }

    @Override
    protected int getSubLayoutResId() {
        return LayoutIds.uib_form_block_date;
    }

    @Override
    protected void initSubView(final View vi) {
        selectDateButton = vi.findViewById(ResourceIds.uiblock_formblock_date_select_date_button);
        clearDateButton  = vi.findViewById(ResourceIds.uiblock_formblock_date_clear_button);

        selectDateButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_DAY_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callBack) {

                final MainActivityController controller = MainActivityController.getController(context);
                if (controller == null) {
                    return;
                }

                // Opens the picker on the current selection, or passes null when none is set.
                final GregorianCalendar currentDateCal = currentlySelectedDate == null ? null : currentlySelectedDate.toCalendar();

                UiUtils.showDatePicker(controller.getActivity(), currentDateCal, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(final DatePicker datePicker, final int year, final int month, final int day) {
                        // DatePicker gives a zero-based month, which is passed to fromDate as it
                        // is.
                        setSelectedDate(RETimeFormatter.Timestamp.fromDate(year, month, day));
                    }
                });

                callBack.execute();
            }
        });

        clearDateButton.setOnClickListener(new ClickListener(AnalyticsAction.DATE_SELECTION_CLEAR_BUTTON) {
            @Override
            public void onClickImpl(final View v, @NonNull final ActionCallback callBack) {
                setSelectedDate(null);
                callBack.execute();
            }
        });

        // Must follow both findViewById calls, since it sets their text and visibility; it also
        // reports the starting empty state.
        setSelectedDate(null);
    }

    @Override
    protected void applyFormBlockImpl(@NonNull final MainActivityController controller, @NonNull final FormBlock formBlock) {
    }

    @Override
    void getValidatedUserFormBlockResponseData(@NonNull final FormBlock formBlock, final  @NonNull NullableResultCallback<FormBlockResponse> formBlockResponseDataResultCallback) {

        // With no day, the answer holds only the block id, which the container accepts unless the
        // block is required.
        if (currentlySelectedDate == null) {
            final FormBlockResponse formBlockReponse = new FormBlockResponse(formBlock.id);
            formBlockResponseDataResultCallback.result(formBlockReponse);
        } else {
            // The day is read in the calendar's own time zone. clear then resets every field,
            // including the time of day, before the zone is switched to UTC and the same day is
            // set again.
            final GregorianCalendar cal = currentlySelectedDate.toCalendar();
            final int year  = cal.get(Calendar.YEAR);
            final int month = cal.get(Calendar.MONTH);
            final int day   = cal.get(Calendar.DAY_OF_MONTH);

            cal.clear();
            cal.setTimeZone(CommonUtils.getUtcTimeZone());
            cal.set(Calendar.YEAR, year);
            cal.set(Calendar.MONTH, month);
            cal.set(Calendar.DATE, day);
            // Pins the instant to mid-day of the chosen day rather than to a day boundary.
            cal.set(Calendar.HOUR_OF_DAY, 12); //midday of the selected day

            // The division truncates, so 1234567 ms becomes the string "1234".
            final FormBlockResponse formBlockReponse = new FormBlockResponse(formBlock, Long.toString(cal.getTimeInMillis()/1000)); //timestamp is expressed in seconds (no ms)
            formBlockResponseDataResultCallback.result(formBlockReponse);
        }
    }

    public final static class Params extends AbstractUIBFormBlock.Params<UIBFormBlockDate> {

        public Params(@NonNull final Context context) {
            super(context);
        }
    }
}

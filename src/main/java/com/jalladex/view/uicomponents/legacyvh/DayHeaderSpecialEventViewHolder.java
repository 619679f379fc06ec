/*
 * Draws a special event in a week-view day header as a tinted background, a solid color strip and
 * colored text, all taken from the event's single color.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.format.UiUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.timetable.weekview.WeekViewAdapter;

/**
 * View holder for a colored special event shown in the header of a week view day<br/>
 * Layout: {@link LayoutIds#dayHeaderSpecialEvent}*/
@SuppressWarnings("deprecation")
public final class DayHeaderSpecialEventViewHolder extends AbstractREViewHolder<WeekViewAdapter.WeekViewEvent> {
    private final View backgroundView;
    private final View colorView;
    private final TextView textView;

    DayHeaderSpecialEventViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
        super(mainView, parent);

        backgroundView = rootView.findViewById(ResourceIds.dayHeaderSpecialEventBackground);
        colorView = rootView.findViewById(ResourceIds.dayHeaderSpecialEventColor);
        textView = rootView.findViewById(ResourceIds.dayHeaderSpecialEventText);
    }

    public static View getViewHolderRootView(MainViewController mainView, ViewGroup parent, View previousItemView, WeekViewAdapter.WeekViewEvent data) {
        // Delegates to the inherited factory with this class and returns only the root view of the
        // holder it yields.
        return getViewHolderRootView(DayHeaderSpecialEventViewHolder.class, mainView, parent, previousItemView, data);
    }

    protected int getLayoutResId() {
        return LayoutIds.dayHeaderSpecialEvent;
    }

    protected void setViewHolderContent(WeekViewAdapter.WeekViewEvent event) {
        // The background uses the event color passed through UiUtils.setColorAlpha with 0.5f,
        // while the strip and text use the color unchanged. The event must be non-null because no
        // check is made.
        backgroundView.setBackgroundColor(UiUtils.setColorAlpha(event.color, 0.5f));
        colorView.setBackgroundColor(event.color);
        textView.setTextColor(event.color);
        textView.setText(event.title);
    }
}

/*
 * Shows a list of calendar events by supplying event-specific behaviour to ScheduleListPage, which
 * receives the events and asks this class for each item's time and row view. Event times arrive in
 * epoch seconds and are turned into milliseconds for the base class and into a formatted time
 * range for the row. Tapping a row opens that event's detail page and then logs the row selection.
 */
package app.calendar2;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBBaseRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.event.detail.UserEventDetailPage;
import app.resources2.ResourceIds2;

public class CalendarEventsPage extends ScheduleListPage {

	CalendarEventsPage(MainViewController mainView, CalendarDetailsPage calendarPage, List<UserEvent> calendarEvents) {
		super(mainView, calendarPage, calendarEvents);
	}
	
    private void openEventPage(UserEvent userEvent) {
        mainView.openPage2(new UserEventDetailPage(mainView, userEvent));
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_CALENDAR_EVENTS;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.schoolCalendarEventsTitle;
    }

    @Override
    protected long getItemTime(Object event) {
        // Items from the base class are cast straight to UserEvent, so any other item type would
        // throw ClassCastException here.
        return getEventStartMillis((UserEvent) event);
    }

    @Override
    protected View createItemView(Object event, View convertView) {
        return createEventView((UserEvent) event, convertView);
    }

    protected long getEventStartMillis(UserEvent userEvent) {
        // start is in epoch seconds; multiplying by 1000L in long arithmetic gives milliseconds
        // without int overflow, e.g. 1,700,000,000 s becomes 1,700,000,000,000 ms.
        return userEvent.start * 1000L;
    }

    protected View createEventView(final UserEvent userEvent, View convertView) {
        // The formatter gets both start and end seconds plus the all-day flag, so one string
        // covers date, time and duration.
        String timeStr = RETimeFormatter.dateTimeWithDurationToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(userEvent.start), RETimeFormatter.Timestamp.fromEpochSeconds(userEvent.end), userEvent.is_all_day);

        // convertView is handed to the container so a recycled row view can be reused instead of
        // inflating a new one.
        return UIBlocksContainer.getAsViewHolder(controller.getMainActivity(),
                new UIBBaseRowItem.Params(controller.getMainActivity())
                        .setTitle(userEvent.title)
                        .setDescription(timeStr)
                        .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(View v, ActionCallback logging) {
                                openEventPage(userEvent);
                                // Logging runs only after the detail page has been opened.
                                logging.execute();
                            }
                        }), convertView).getInflatedView();
    }
}

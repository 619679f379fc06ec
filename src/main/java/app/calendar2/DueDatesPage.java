/*
 * Lists the due-date events a CalendarDetailsPage passes in as a ScheduleListPage, casting each
 * item to UserEvent. The overrides give each row's time as the event start in milliseconds and
 * build its view from the event title and formatted start, and a click opens the event's detail
 * page.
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

public class DueDatesPage extends ScheduleListPage {

    DueDatesPage(final MainViewController mainViewController, final CalendarDetailsPage parent, final List<UserEvent> events) {
        super(mainViewController, parent, events);
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.M3;
    }

    @Override
    protected long getItemTime(final Object item) {
        // Items must be UserEvent; any other type fails this cast.
        final UserEvent event = (UserEvent) item;
        return getStartMillis(event);
    }

    @Override
    protected View createItemView(final Object item, final View contentView) {
        final UserEvent event = (UserEvent) item;
        return createRowView(event, contentView);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.SCHOOL_DUE_DATES;
    }

    protected long getStartMillis(final UserEvent event) {
        return event.getStartTimeEpochMillis();
    }

    /**
     * The row shows the event title and its start time formatted from epoch seconds, and is built
     * into contentView through UIBlocksContainer.getAsViewHolder.
     */
    protected View createRowView(final UserEvent event, final View contentView) {
        String hintText = RETimeFormatter.dateTimeToString(controller.U(), RETimeFormatter.Timestamp.fromEpochSeconds(event.start), event.is_all_day);
        return UIBlocksContainer.getAsViewHolder(controller.U(), new UIBBaseRowItem.Params(controller.U()).setTitle(event.title).setDescription(hintText).setOnClickListener(
            new ClickListener(AnalyticsAction.ROW_SELECTION) {
                @Override
                public void onClickImpl(View v, ActionCallback onActionExecuted) {
                    openEventPage(event);
                    onActionExecuted.execute();
                }
            }
        ), contentView).getInflatedView();
    }
    private void openEventPage(UserEvent event) {
        // Passes the whole event rather than its id.
        mainView.openPage2(new UserEventDetailPage(mainView, event));
    }
}

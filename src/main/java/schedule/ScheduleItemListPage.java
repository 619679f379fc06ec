package schedule;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainViewController;

import app.json.ResultCallback;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarEntry;

// common superclass for the list pages built from the schedule's calendar entries
abstract public class ScheduleItemListPage extends BaseListPage {

    /**
     * Every entry must carry an event, since item.event is read without a null check.
     */
    ScheduleItemListPage(final MainViewController mainView) {
        super(mainView);
    }

    // list access
    @Override
    protected boolean usesDateOnly(final Object entry) {
        return acceptsItem((CalendarEntry) entry);
    }

    // list access
    protected String getCategoryLabel(final CalendarEntry item) {
        final int type = item.event.type;
        // Type 8 is labelled assignment, 39 quiz, and any other type due date.
        final int title = type == 8 ? ResourceIds2.assignment :
                (type == 39 ? ResourceIds2.quiz : ResourceIds2.due_date);
        return controller.getActivity().getString(title);
    }

    // do nothing by default
    protected UserEvent getEvent(final CalendarEntry item) {
        return item.event;
    }

    // retrieve the last edit time
    protected long getLastEditTime(final CalendarEntry item) {
        return item.event.last_edit_time;
    }

    // retrieve the start time in milliseconds
    protected long getStartTimeMillis(final CalendarEntry item) {
        return item.event.getStartTimeEpochMillis();
    }

    // is this a date-only item? never by default
    protected boolean acceptsItem(final CalendarEntry item) {
        return false;
    }

    /*
     * UI routines
     */
    @Override
    protected void loadItems(final ResultCallback callback) {
        // Reads the local schedule store and answers synchronously on the calling thread.
        callback.result(controller.getSyncService().getClockScheduler().getCalendarEntries());
    }

    @Override
    protected String getCategoryText(final Object entry) {
        return getCategoryLabel((CalendarEntry) entry);
    }

    @Override
    protected int getEmptyIconResId() {
        return DrawableIds.schedule_empty_state;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();

        // update the local schedule while a user is signed in
        if (!controller.getAuthService().isGuestUser()) {
            // Updates only with an active session; until then the page shows what is stored
            // locally.
            controller.getSyncService().getBackgroundScheduler().requestSync();
        }
    }

    // sorter interfaces
    @Override
    protected UserEvent toUserEvent(final Object entry) {
        return getEvent((CalendarEntry) entry);
    }

    @Override
    protected long getSortStartTime(final Object entry) {
        // The no-date section is ordered by last edit time, newest first, not by start time.
        return getLastEditTime((CalendarEntry) entry);
    }

    @Override
    protected long getSortDueTime(final Object entry) {
        return getStartTimeMillis((CalendarEntry) entry);
    }
}

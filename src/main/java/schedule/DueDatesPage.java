package schedule;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarEntry;

// due dates: all schedule items
public class DueDatesPage extends ScheduleItemListPage {

    public DueDatesPage(final MainViewController mainView) {
        super(mainView);
    }

    // this class has a "+" button
    @Override
    protected Integer getAddButtonType() {
        // The add button opens the editor with type 13 and no preset course, since getCourseId is
        // not overridden.
        return 13;
    }

    // list access: there is no filter here
    @Override
    protected boolean matchesFilter(final Object entry) {
        // Every calendar entry is listed, whatever its type or course.
        return acceptsAll((CalendarEntry) entry);
    }

    // list access
    protected boolean acceptsAll(final CalendarEntry item) {
        return true;
    }

    /*
     * UI routines
     */
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_DUE_DATES;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.due_dates;
    }

    @Override
    protected int getEmptyHintBodyResId() {
        return ResourceIds2.due_dates_empty_hint_body;
    }
}

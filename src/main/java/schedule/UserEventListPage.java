package schedule;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

// common superclass for the quiz list pages: loads the course names and filters events by course
abstract public class UserEventListPage extends BaseListPage {

    // a cache for all the course names
    private final CourseNameCache courseNames;

    /**
     * courseIdsOfInterest limits which courses get names; events of other courses are dropped
     * because hasCourseName returns false for them.
     */
    UserEventListPage(final MainViewController mainView, final Set<Long> courseIdsOfInterest) {
        super(mainView);

        // course name cache for the courses of interest
        this.courseNames = new CourseNameCache(mainView, courseIdsOfInterest);
    }

    // this class does not have an add button
    @Override
    protected Integer getAddButtonType() {
        return null;
    }

    // this class does not use time => UI block will display time in a simpe date format
    @Override
    protected boolean useDateTime() {
        return false;
    }

    // list access
    @Override
    protected boolean matchesFilter(final Object entry) {
        // Only events whose extra_id maps to a loaded course name are listed, so the names must be
        // loaded before the items are filtered.
        return hasCourseName((UserEvent) entry);
    }

    // list access
    @Override
    protected boolean usesDateOnly(final Object entry) {
        return acceptsEvent((UserEvent) entry);
    }

    // retrieve course name
    protected String getCourseNameForEvent(final UserEvent event) {
        final long extra_id = event.extra_id;
        final String r = courseNames.getCourseName(extra_id);
        // Falls back to an empty label when the course is unknown.
        return r == null ? "" : r;
    }

    // do nothing by default
    protected UserEvent asUserEvent(final UserEvent event) {
        return event;
    }

    // sort time: the start time
    protected long getStartTimeMillis(final UserEvent event) {
        return getEventStartMillis(event);
    }

    // retrieve the start time only
    protected long getEventStartMillis(final UserEvent event) {
        // start is in seconds; a start of -1 becomes -1000, which BaseListPage shows under "no due
        // date".
        return event.start * 1000L;
    }

    // does this event have a corresponding course name?
    protected boolean hasCourseName(final UserEvent event) {
        final long extra_id = event.extra_id;
        return courseNames.getCourseName(extra_id) != null;
    }

    // is this a date-only event? never by default
    protected boolean acceptsEvent(final UserEvent event) {
        return false;
    }

    /*
     * UI routines
     */
    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.quizzes;
    }

    @Override
    protected void loadItems(final ResultCallback callback) {
        // Course names load first so that matchesFilter finds them when the list is filtered.
        courseNames.loadCourseNames(new NullableResultCallback<Void>() {
            @Override
            public void result(final Void v) {
                controller.getServerRequests().getAllUserEvents(new GetRequestCallBack<ResourcesListResource<UserEvent>>() {
                    @Override
                    protected void requestResult(final ResourcesListResource<UserEvent> eventResources, final int httpCode, final String error) {
                        if (eventResources == null) {
                            // A failed request closes the page with the HTTP code instead of
                            // showing an empty list.
                            closeSubPageWithHttpErrorCode(httpCode);
                            return;
                        }

                        final List<UserEvent> l = new ArrayList<UserEvent>();
                        for (final UserEvent event : eventResources.resourcesList) {
                            // Keeps only type 39, the type ScheduleItemListPage labels as a quiz;
                            // all other events are dropped.
                            if (event.type == 39) {
                                l.add(event);
                            }

                        }
                        callback.result(l);
                    }
                });
            }
        });
    }

    @Override
    protected String getCategoryText(final Object entry) {
        return getCourseNameForEvent((UserEvent) entry);
    }

    @Override
    protected int getEmptyHintBodyResId() {
        return ResourceIds2.quizzes_empty_hint_body;
    }

    @Override
    protected int getEmptyIconResId() {
        return DrawableIds.quizzes_empty_state;
    }

    @Override
    protected Integer getEmptyHintTitleResId() {
        return ResourceIds2.quizzes_empty_hint_title;
    }

    // sorter interfaces
    @Override
    protected UserEvent toUserEvent(final Object entry) {
        return asUserEvent((UserEvent) entry);
    }

    @Override
    protected long getSortStartTime(final Object entry) {
        // Both sort keys are the start time here, so the no-date and past-due sections use the
        // same order.
        return getStartTimeMillis((UserEvent) entry);
    }

    @Override
    protected long getSortDueTime(final Object entry) {
        return getEventStartMillis((UserEvent) entry);
    }
}

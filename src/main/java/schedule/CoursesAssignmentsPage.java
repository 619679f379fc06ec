/*
 * Lists schedule assignments for a set of courses. loadItems first fills a course-name cache for
 * those ids, then runs the inherited load that keeps only assignment entries. matchesFilter keeps
 * an entry only when its event's extra_id has a cached name and it carries a course, so the cache
 * must be filled before filtering, which the order in loadItems ensures.
 */
package schedule;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarEntry;

import java.util.Set;

// assignments for all current courses
public class CoursesAssignmentsPage extends AssignmentListPage {

    // a cache for all the course names
    private final CourseNameCache courseNames;

    public CoursesAssignmentsPage(final MainViewController mainView, final Set<Long> courseIdsOfInterest) {
        super(mainView);

        // course name cache for the courses of interest
        this.courseNames = new CourseNameCache(mainView, courseIdsOfInterest);
    }

    // this class does has an add button
    @Override
    protected Integer getAddButtonType() {
        return 8;
    }

    // list access
    @Override
    protected boolean matchesFilter(final Object entry) {
        return hasCourse((CalendarEntry) entry);
    }

    // list access
    protected boolean hasCourse(final CalendarEntry item) {
        // An event whose extra_id is outside the set of interest gets null from the cache and is
        // dropped.
        return courseNames.getCourseName(getEvent(item).extra_id) != null && item.course != null;
    }

    /*
     * UI routines
     */
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSES_ASSIGNMENTS;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.assignments;
    }

    @Override
    protected void loadItems(final ResultCallback callback) {
        courseNames.loadCourseNames(new NullableResultCallback<Void>() {
            @Override
            public void result(final Void v) {
                // This qualified super call runs AssignmentListPage's load from inside the
                // anonymous callback, once the names are ready.
                CoursesAssignmentsPage.super.loadItems(callback);
            }
        });
    }

    @Override
    protected int getEmptyHintBodyResId() {
        return ResourceIds2.assignments_empty_hint_body;
    }
}

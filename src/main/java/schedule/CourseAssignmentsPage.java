package schedule;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarEntry;

// assignments for a given course
public class CourseAssignmentsPage extends AssignmentListPage {

    // course whose assignments are listed
    private final long courseId;

    public CourseAssignmentsPage(final MainViewController mainView, final long courseId) {
        super(mainView);
        this.courseId = courseId;
    }

    // course preset for events created with the add button
    @Override
    protected Long getCourseId() {
        return courseId;
    }

    // this class has an add button
    @Override
    protected Integer getAddButtonType() {
        // 8 is the type AssignmentListPage keeps, and getCourseId presets this course, so new
        // entries made here match this list.
        return 8;
    }

    // list access
    @Override
    protected boolean matchesFilter(final Object entry) {
        return belongsToCourse((CalendarEntry) entry);
    }

    // list access - course id filter
    protected boolean belongsToCourse(final CalendarEntry item) {
        final SchoolCourse course = item.course;
        // Entries without a course are excluded, as are those of any other course.
        return course != null && course.id == courseId;
    }

    /*
     * UI routines
     */
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSE_ASSIGNMENTS;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.assignments;
    }

    @Override
    protected int getEmptyHintBodyResId() {
        return ResourceIds2.assignments_empty_hint_body;
    }
}

package schedule;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.view.MainViewController;

import app.json.ResultCallback;
import app.schedule4.CalendarEntry;

import java.util.ArrayList;
import java.util.List;

// common superclass for CoursesAssignmentsPage and CourseAssignmentsPage pages to perform
// retrieval of assignments and filtering by assignment
abstract public class AssignmentListPage extends ScheduleItemListPage {

    AssignmentListPage(final MainViewController mainView) {
        super(mainView);
    }

    // this class does not use time => UI block will display time in a simpe date format
    @Override
    protected boolean useDateTime() {
        return false;
    }

    // use the course code as category label when there is a course
    @Override
    protected String getCategoryLabel(final CalendarEntry item) {
        final SchoolCourse course = item.course;
        // Entries without a course keep the type label from the superclass.
        if (course == null) return super.getCategoryLabel(item);
        return course.course_code;
    }

    // list access - filter all non-assignments here
    @Override
    protected void loadItems(final ResultCallback callback) {
        // Narrows the schedule entries loaded by the superclass down to type 8, which the
        // superclass labels as an assignment.
        super.loadItems(new ResultCallback<List<CalendarEntry>>() {
            @Override
            public void result(final List<CalendarEntry> l) {
                final List<CalendarEntry> newList = new ArrayList<CalendarEntry>();
                for (final CalendarEntry item : l) {
                    final UserEvent event = item.event;
                    if (event.type == 8) {
                        newList.add(item);
                    }
                }
                callback.result(newList);
            }
        });
    }

    @Override
    protected String getCategoryText(final Object entry) {
        return getCategoryLabel((CalendarEntry) entry);
    }
}

/*
 * Collects a course and the student's calendars for display through a chain of two requests. load
 * creates the object with both ids set to the requested id and asks the server for the course.
 * CourseLoadCallback then groups the course times with groupTimes and requests the calendars.
 * CalendarsLoadCallback fills the calendars and the code and name with applyCalendars, then passes
 * the same instance to onComplete. CourseTimesBinder.rebuildItems later recomputes timeIds and
 * hasCourseCalendar on that same instance.
 */
package app.course;

import app.content.MainActivityController;
import app.pagehelpers.CourseTimeGrouper;
import app.json.NullableResultCallback;

import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Value object holding a snapshot of a course's profile, created by {@link #load}: SchoolCourse
 * with its time entries (grouped), the student's course UserCalendars, and derived display fields.
 */
public class CourseDetails {

    long requestId;
    public long courseId;

    public String courseCode;
    public String courseName;
    String courseDescription;

    SchoolCourse course;
    final List<UserCalendar> calendars = new ArrayList<>();
    final Set<String> sectionNames = new TreeSet<>();

    /**
     * Ids of the course times shown in the list, refilled by CourseTimesBinder.rebuildItems; being
     * a TreeSet, it keeps each id once.
     */
    final Set<Long> timeIds = new TreeSet<>();


    /** true if a calendar of type 10 has times for this course */
    public boolean hasCourseCalendar = false;

    /** grouped lists of course times */
    final List<List<SchoolCourseTime>> timeGroups = new ArrayList<>();


    /**
     * onComplete receives the loaded details, or null if a request returned nothing.
     */
    public static void load(MainActivityController controller, long id, NullableResultCallback onComplete) {

        CourseDetails courseDetails = new CourseDetails();
        courseDetails.requestId = id;
        courseDetails.courseId = id;

        controller.getServerRequests().getSchoolCoursesById(id, new CourseLoadCallback(
                onComplete, courseDetails, controller));
    }

    static void applyCalendars(CourseDetails courseDetails, SchoolCourse course,
    List<UserCalendar> responseCalendars) {

        // Clearing first makes a repeated call replace the calendars instead of appending to them.
        courseDetails.calendars.clear();
        courseDetails.calendars.addAll(responseCalendars);
        Collections.sort(courseDetails.calendars,
                UserCalendar.DESCENDING_START_COMPARATOR);

        courseDetails.courseCode = course.course_code;
        courseDetails.courseName = course.course_name;
    }

    /**
     * groups course times
     */
    static void groupTimes(CourseDetails courseDetails, SchoolCourse course) {
        // If course is null or has no times, both collections end up empty.
        courseDetails.timeGroups.clear();
        courseDetails.sectionNames.clear();

        // Times whose CourseTimeKey values are equal end up in one list, so the key's equals and
        // hashCode decide the grouping.
        Map<CourseTimeGrouper.CourseTimeKey, List<SchoolCourseTime>> times = new HashMap<>();
        if (course != null && !course.time_info.isEmpty()) {
            for (SchoolCourseTime time : course.time_info) {
                // skip times added by users
                if (time.added_user_id != 0L) continue;

                CourseTimeGrouper.CourseTimeKey timeKey = new CourseTimeGrouper.CourseTimeKey(time);

                List<SchoolCourseTime> courseTimes = times.get(timeKey);
                if (courseTimes == null) {
                    courseTimes = new ArrayList<>();
                    times.put(timeKey, courseTimes);
                }

                courseTimes.add(time);
            }

            // Sorting the keys fixes the group order, since HashMap iteration order is
            // unspecified; timeGroups and sectionNames are filled in that order, and sectionNames,
            // a TreeSet, drops repeated codes.
            List<CourseTimeGrouper.CourseTimeKey> sortedKeys = new ArrayList<>(times.keySet());
            Collections.sort(sortedKeys);

            for (CourseTimeGrouper.CourseTimeKey key : sortedKeys) {
                List<SchoolCourseTime> sTimes = times.get(key);

                courseDetails.timeGroups.add(sTimes);
                courseDetails.sectionNames.add(key.courseTimeCode);
            }
        }
    }
}

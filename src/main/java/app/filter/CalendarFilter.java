/*
 * Filters user calendars with two optional flags that must both pass; a flag left null or set to
 * FALSE does not restrict anything.
 */
package app.filter;

import com.jalladex.studentlifemobileapi.resource.UserCalendar;

public class CalendarFilter extends ItemFilter {

    /**
     * Only Boolean.TRUE restricts; null and FALSE both accept every calendar.
     */
    private Boolean coursesOnly     = null;
    private Boolean personalOnly    = null;

    /**
     * matches for by course flag
     */
    private boolean matchesCourses(UserCalendar userCalendar) {
        if (coursesOnly != null
                && coursesOnly.equals(Boolean.FALSE) == false) {
            return UserCalendar.isCoursesCalendar(userCalendar.type);
        } else {
            return true;
        }
    }

    /**
     * matches for by Personal flag
     */
    private boolean matchesPersonal(UserCalendar userCalendar) {
        if (personalOnly != null
                && personalOnly.equals(Boolean.FALSE) == false) {
            // With personalOnly TRUE, only calendars whose type equals 3 pass.
            return (userCalendar.type == 3);
        } else {
            return true;
        }
    }

    @Override
    protected boolean matches(Object item) {
        return matchesCalendar((UserCalendar) item);
    }

    protected boolean matchesCalendar(UserCalendar userCalendar) {
        // With both flags TRUE, a calendar must be a courses calendar and also have type 3.
        return matchesCourses(userCalendar) && matchesPersonal(userCalendar);
    }

    public CalendarFilter setCoursesOnly(Boolean coursesOnly) {
        this.coursesOnly = coursesOnly;
        return this;
    }

    public CalendarFilter setPersonalOnly(Boolean personalOnly) {
        this.personalOnly = personalOnly;
        return this;
    }
}

/*
 * Builds the sectioned course rows shared by the current and previous term lists. buildSections
 * turns the index into course-calendar entries and sorts them by course name, then code. It groups
 * them per calendar after applying the TermFilter, sorts the calendars by start, and appends a
 * title row plus one row per course for each calendar. It returns the calendar ids and course ids
 * it actually listed, which the list page uses for its menu pages and its previous-terms check.
 */
package ui.courses;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitle;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.course2.CourseHomePage;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.DrawableIds;
import app.schedule4.ScheduleIndex;
import app.theme.ThemeColors;
import schedule.courses.CourseCalendarEntry;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public abstract class CourseSections {
    /**
     * The split uses the calendar's active-until time: CURRENT_ONLY keeps calendars where now is
     * before it, PREVIOUS_ONLY keeps the rest, so each calendar falls in exactly one.
     */
    public enum TermFilter {
        CURRENT_ONLY, PREVIOUS_ONLY
    }

    /**
     * Puts nulls first at each level, entry and then course, and treats two entries sharing one
     * course object as equal. It then compares the trimmed course name and, on a tie, the trimmed
     * code, both with null-safe string comparison. Example: " Math" and "Math" tie on name, so the
     * codes decide.
     */
    public static final Comparator courseComparator = new Comparator() {
        public int compareEntries(final CourseCalendarEntry left, final CourseCalendarEntry right) {
            if (left == right) {
                return 0;
            }
            if (left == null) {
                return -1;
            }
            if (right == null) {
                return 1;
            }

            if (left.course == right.course) {
                return 0;
            }
            if (left.course == null) {
                return -1;
            }
            if (right.course == null) {
                return 1;
            }

            int c = CommonUtils.compareStringsNullSafe(left.course.course_name == null ? null : left.course.course_name.trim(),
                    right.course.course_name == null ? null : right.course.course_name.trim());
            if (c != 0) {
                return c;
            }
            return CommonUtils.compareStringsNullSafe(left.course.course_code == null ? null : left.course.course_code.trim(),
                    right.course.course_code == null ? null : right.course.course_code.trim());
        }

        @Override
        public int compare(final Object left, final Object right) {
            return compareEntries((CourseCalendarEntry) left, (CourseCalendarEntry) right);
        }
    };

    static SimplePair buildSections(final MainViewController main, final UIBlockArrayAdapter adapter,
                                    final ScheduleIndex coll, final TermFilter filter) {
        final Set containingCalendars = new TreeSet();
        final Set courseIds = new TreeSet();

        final List entries = CourseCalendarEntry.buildEntries(coll);
        // Sorting before grouping keeps each calendar's list in course order, since entries are
        // appended to the lists in this order.
        Collections.sort(entries, courseComparator);

        final MainActivityController controller = main.getController();
        final Map entriesByCalendar = new HashMap();
        final List calendars = new ArrayList();
        final long now = System.currentTimeMillis();
        for (final Object entryObj : entries) {
            final CourseCalendarEntry entry = (CourseCalendarEntry) entryObj;
            if (entry.course == null) {
                continue;
            }

            final UserCalendar calendar = entry.calendar;
            if (calendar == null) {
                continue;
            }
            // A calendar whose active-until equals now already counts as previous.
            if (filter == CourseSections.TermFilter.CURRENT_ONLY && now >= calendar.getActiveUntilValueMillis()) {
                continue;
            }
            if (filter == CourseSections.TermFilter.PREVIOUS_ONLY && now < calendar.getActiveUntilValueMillis()) {
                continue;
            }

            // A calendar's first entry creates its list and records the calendar, so calendars
            // holds each calendar once, in first-seen order before sorting.
            List list = (List) entriesByCalendar.get(calendar.id);
            if (list == null) {
                list = new ArrayList();
                entriesByCalendar.put(calendar.id, list);
                calendars.add(calendar);
            }
            list.add(entry);
        }
        // Previous terms are listed by newest start first, current terms by oldest start first.
        Collections.sort(calendars, filter == CourseSections.TermFilter.PREVIOUS_ONLY ?
                UserCalendar.DESCENDING_START_COMPARATOR : UserCalendar.ASCENDING_START_COMPARATOR);

        for (final Object calendarObj : calendars) {
            final UserCalendar calendar = (UserCalendar) calendarObj;
            adapter.add(new UIBListSectionTitle.Params(controller.getActivity()).
                    setTitleText(calendar.name));

            final List list = (List) entriesByCalendar.get(calendar.id);
            if (list == null) {
                continue;
            }

            for (final Object entryObj : list) {
                final CourseCalendarEntry entry = (CourseCalendarEntry) entryObj;
                final SchoolCourse course = entry.course;
                if (course == null) {
                    continue;
                }
                if (entry.calendar != null) {
                    containingCalendars.add(entry.calendar.id);
                }
                courseIds.add(course.id);

                // Uses the calendar's color hex, with the theme color as the alternative passed to
                // parseColorOr.
                final String colorHex = (entry.calendar == null) ? null : entry.calendar.color;
                final Integer color = UiUtils.parseColorOr(colorHex, ThemeColors.getThemeColor(controller.getActivity()));
                adapter.add(new UIBLeftIconRowItem.Params(controller.getActivity()).
                        setIconImageResId(DrawableIds.ic_course).
                        setIconColor(color).
                        setTitle(course.course_name).
                        setDescription(course.course_code).
                        setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                            @Override
                            public void onClickImpl(final View v, final ActionCallback callback) {
                                main.openPage2(new CourseHomePage(main, course.id));
                                callback.execute();
                            }
                        }));
            }
        }

        // The first set holds the calendar ids that got at least one course row; the second holds
        // every course id listed.
        return new SimplePair(containingCalendars, courseIds);
    }
}

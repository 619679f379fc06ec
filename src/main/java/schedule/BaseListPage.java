/*
 * Shared base for the schedule list pages. It loads items through the subclass's loadItems, keeps
 * those accepted by matchesFilter, splits them into upcoming, no-due-date and past-due sections,
 * and sorts each section. It then shows each section under a count title in one list adapter.
 * Items are plain Objects, and subclasses supply how to read each one as a UserEvent, its due and
 * start times, its category text and whether it is date-only. initComponents must create the
 * adapter and footer before showSections runs, and viewAdded both triggers a refresh and
 * subscribes to schedule refresh events. The nested CourseNameCache maps course ids to display
 * names for subclasses that filter by course.
 */
package schedule;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockArrayAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBEmptyStateListFooter;
import com.jalladex.view.uicomponents.uiblock.UIBListSectionTitleWithRawCount;
import com.jalladex.view.uicomponents.uiblock.UIBMyEventsListItem;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.event.detail.UserEventDetailPage;
import app.event.detail.UserEventEditPage;
import app.events3.NoOpEventListener;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.ScheduleIndex;
import schedule.courses.CourseCalendarEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

// common superclass for all list pages to perform retrieval of accepted events and filtering by tiem frames
abstract public class BaseListPage extends SubPage {

    /**
     * Converts each entry with the subclass's toUserEvent and delegates to UserEvent's default
     * ordering; sortByName applies it to the upcoming section.
     */
    private final Comparator<Object> defaultComparator = new Comparator() {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            return UserEvent.DEFAULT_COMPARATOR.compare(toUserEvent(lhs), toUserEvent(rhs));
        }
    };
    /**
     * Orders by name, then id; it breaks ties for the two time comparators below.
     */
    private final Comparator<Object> nameComparator = new Comparator() {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            return UserEvent.NAME_THEN_ID_COMPARATOR.compare(toUserEvent(lhs), toUserEvent(rhs));
        }
    };
    /**
     * Orders by the subclass's sort start time, latest first. For start times 100 and 200, delta
     * is -100, which returns 1, so the entry at 200 comes first. Equal times fall back to
     * nameComparator.
     */
    private final Comparator<Object> startComparator = new Comparator() {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            final long delta = getSortStartTime(lhs) - getSortStartTime(rhs);
            if (delta < 0) {
                return 1;
            } else if (delta > 0) {
                return -1;
            }
            return nameComparator.compare(lhs, rhs);
        }
    };
    /**
     * Applies the same descending rule as startComparator to the sort due time, so the most
     * recently passed due dates come first in the past-due section.
     */
    private final Comparator<Object> dueComparator = new Comparator() {
        @Override
        public int compare(final Object lhs, final Object rhs) {
            final long delta = getSortDueTime(lhs) - getSortDueTime(rhs);
            if (delta < 0) {
                return 1;
            } else if (delta > 0) {
                return -1;
            }
            return nameComparator.compare(lhs, rhs);
        }
    };
    /**
     * Empty-state footer, shown only when all three sections are empty.
     */
    private UIBEmptyStateListFooter emptyFooter;
    /**
     * Holds section title params and event row params mixed in one flat list, in display order.
     */
    private UIBlockArrayAdapter adapter;

    BaseListPage(final MainViewController mainView) {
        super(mainView);
    }

    /**
     * Course preset that actionAddButton hands to the event editor; null unless a subclass
     * overrides it.
     */
    Long getCourseId() {
        return null;
    }

    /**
     * Chooses the date format in addListItems: true uses the date-time formatter, false the course
     * assignment date formatter.
     */
    boolean useDateTime() {
        return true;
    }

    /*
    * Add button
    */
    // using an add button?
    protected abstract Integer getAddButtonType();

    @Override
    protected void actionAddButton(final ActionCallback postAnimationCallback) {
        final Integer editorType = getAddButtonType();
        if (editorType == null) return;
        // Opens the editor with the subclass's event type and course preset, then runs the
        // animation callback.
        openPage(new UserEventEditPage(mainView, null, editorType, getCourseId()));
        postAnimationCallback.execute();
    }

    // list access - filter the list where needed
    protected abstract boolean matchesFilter(Object entry);

    // list access
    protected abstract boolean usesDateOnly(Object entry);

    // list access
    protected abstract void loadItems(ResultCallback callback);

    // list access
    protected abstract String getCategoryText(Object item);

    /*
     * UI routines
     */
    @Override
    protected int getLayoutID() {
        return LayoutIds.events_list_page;
    }

    @Override
    protected void initComponents(final View view) {
        // Visibility follows the same null check on getAddButtonType that makes actionAddButton
        // return early.
        setAddButtonVisible(getAddButtonType() != null);

        final ListView listView = view.findViewById(ResourceIds.events_list_view);
        // Builds the footer from the subclass's hint title, body and icon ids; the title is null
        // unless overridden.
        emptyFooter = UIBlocksContainer.createUIBlock(controller.getActivity(), new UIBEmptyStateListFooter.Params(controller.getActivity())
                .setParentListView(listView)
                .setHintTitleText(getEmptyHintTitleResId())
                .setHintBodyText(getEmptyHintBodyResId())
                .setIconImageResId(getEmptyIconResId())
        );
        // The footer is attached to the list but starts hidden; showSections sets its visibility
        // after each load.
        listView.addFooterView(emptyFooter.getInflatedView());
        emptyFooter.setVisible(false);

        // The adapter is told the two params classes it will hold: section titles and event rows.
        adapter = new UIBlockArrayAdapter(controller.getActivity(), UIBListSectionTitleWithRawCount.Params.class, UIBMyEventsListItem.Params.class) {
            @Override
            public View createView(final int position, final View convertView, final ViewGroup parent) {
                final AbstractUIBParams itemParams = (AbstractUIBParams) getItem(position);
                // Builds the view for the params at this position or reuses convertView, so both
                // row kinds take the same path.
                return UIBlocksContainer.getAsViewHolder(controller.getActivity(), itemParams, convertView).getInflatedView();
            }

            @Override
            protected boolean isSelectable(final int position) {
                final Object item = getItem(position);
                // Only event rows react to taps; section titles are not selectable.
                return item instanceof UIBMyEventsListItem.Params;
            }
        };
        listView.setAdapter(adapter);
    }

    protected abstract int getEmptyHintBodyResId();

    protected abstract int getEmptyIconResId();

    /**
     * No empty-state title unless a subclass overrides this.
     */
    Integer getEmptyHintTitleResId() {
        return null;
    }

    // sorter interfaces
    protected abstract UserEvent toUserEvent(Object entry);

    protected abstract long getSortStartTime(Object entry);

    protected abstract long getSortDueTime(Object entry);

    @Override
    protected void refreshUIImpl(final Runnable onComplete) {
        setWaitViewVisible(true);
        loadItems(new ResultCallback<List<Object>>() {
            @Override
            public void result(final List<Object> items) {
                // current date
                final long now = System.currentTimeMillis();
                // Start of today, used for date-only items so that anything due earlier today
                // still counts as upcoming.
                final long stamp = CommonUtils.getStartOfDayMillis(now);

                // keep only the entries accepted by this page
                final List<Object> allItems = filterVisible(items);

                // output sections
                final List<Object> upcoming = new ArrayList<>();
                final List<Object> noDate = new ArrayList<>();
                final List<Object> due = new ArrayList<>();

                // distribute all items into all possible categories
                for (final Object o : allItems) {

                    final long cmp = getSortDueTime(o);
                    // Date-only items are compared with the start of today, others with the
                    // current instant. At 15:00, an item due at 09:00 today is upcoming if it is
                    // date-only; otherwise it falls through to the checks below.
                    if (usesDateOnly(o) ? stamp <= cmp : now <= cmp) {
                        upcoming.add(o);
                    } else if (cmp == -1000L) {
                        // Inserting at the front has no lasting effect, because the sorts below
                        // reorder each list.
                        noDate.add(0, o);
                    } else {
                        due.add(0, o);
                    }
                }
                // Upcoming uses the default UserEvent order; the other two sections use the
                // descending time comparators.
                sortByName(upcoming);
                sortByStart(noDate);
                sortByDue(due);

                // The adapter is changed only on the UI thread, since loadItems can answer from a
                // network or index callback.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSections(upcoming, noDate, due);
                    }
                });

                onComplete.run();
                setWaitViewVisible(false);
            }
        });
    }

    private void showSections(final List<Object> upcoming, final List<Object> noDate, final List<Object> due) {
        // Rebuilds the whole list on each call: clear, then a title plus rows for each non-empty
        // section, in the fixed order upcoming, no due date, past due.
        adapter.clear();
        if (!upcoming.isEmpty()) {
            addSectionTitle(ResourceIds2.upcoming, upcoming);
            addListItems(upcoming);
        }
        if (!noDate.isEmpty()) {
            addSectionTitle(ResourceIds2.no_due_date, noDate);
            addListItems(noDate);
        }
        if (!due.isEmpty()) {
            addSectionTitle(ResourceIds2.past_due, due);
            addListItems(due);
        }
        emptyFooter.setVisible(upcoming.isEmpty() && noDate.isEmpty() && due.isEmpty());
        adapter.notifyDataSetChanged();
    }

    private void sortByStart(final List<Object> c) {
        Collections.sort(c, startComparator);
    }

    private void sortByDue(final List<Object> c) {
        Collections.sort(c, dueComparator);
    }

    private void sortByName(final List<Object> c) {
        Collections.sort(c, defaultComparator);
    }

    private void addSectionTitle(final int titleResId, final List<Object> list) {
        // The title carries the section's size; for example, three past-due items give a count of
        // 3.
        adapter.add(new UIBListSectionTitleWithRawCount.Params(controller.getActivity())
                        .setTitleTextResId(titleResId)
                        .setCount(list.size())
        );
    }

    private void addListItems(final List<Object> list) {
        for (final Object item : list) {
            final UserEvent userEvent = toUserEvent(item);
            final long cmp = getSortDueTime(item);
            // Uses the same -1000 marker as the sectioning, so those rows read as having no due
            // date. Other rows are formatted from the due time, and the date-time formatter also
            // receives the item's date-only flag.
            final String dueDateString = cmp == -1000L ? controller.getActivity().getString(ResourceIds2.no_due_date) :
                    (useDateTime() ? RETimeFormatter.dateTimeToString(controller.getActivity(), RETimeFormatter.Timestamp.fromMillis(cmp), usesDateOnly(item)) :
                            RETimeFormatter.courseAssignmentDateToString(controller.getActivity(), RETimeFormatter.Timestamp.fromMillis(cmp)));
            adapter.add(new UIBMyEventsListItem.Params(controller.getActivity())
                    .setCategoryText(getCategoryText(item))
                    .setDateText(dueDateString)
                    .setTitleText(userEvent.title)
                    .setDescriptionText(userEvent.description)
                    .setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
                        @Override
                        public void onClickImpl(final View v, final ActionCallback postAnimationCallback) {
                            // Opens the detail page for the id and type of the event captured for
                            // this row.
                            openPage(new UserEventDetailPage(mainView, userEvent.id, userEvent.type));
                            postAnimationCallback.execute();
                        }
                    })
            );
        }
    }

    private ArrayList<Object> filterVisible(final List<Object> eventResources) {
        final ArrayList<Object> l = new ArrayList<>();
        // A null list gives an empty result, which ends in the empty state.
        if (eventResources != null) {
            for (final Object o : eventResources) {
                if (matchesFilter(o)) {
                    l.add(o);
                }
            }
        }
        return l;
    }

    @Override
    public void viewAdded() {
        super.viewAdded();
        // Each time the view is added, a listener is registered that reloads the list on schedule
        // refresh events; the direct refreshUI call below then loads it once right away.
        addScheduleListener(new NoOpEventListener() {
            @Override
            public void onRefresh() {
                refreshUI();
            }
        });
        refreshUI();
    }

    // a cache for all the course names
    static final class CourseNameCache {
        // course names
        private final Map<Long, String> courseNames;
        /**
         * Controller whose sync service supplies the schedule index.
         */
        private final MainActivityController courseService;
        /**
         * Only courses whose id is in this set are stored; the set is kept as given.
         */
        private final Set<Long> courseIds;

        CourseNameCache(final MainViewController mainView, final Set<Long> courseIds) {
            // Names accumulate across loads: a later load overwrites entries with the same id but
            // removes none.
            this.courseNames = new HashMap<>();
            this.courseService = mainView.getController();
            this.courseIds = courseIds;
        }

        // load all courses and extract their names into a map
        void loadCourseNames(final NullableResultCallback callback) {
            // retrieve all courses
            this.courseService.getSyncService().getClockScheduler().loadIndex(new ResultCallback<ScheduleIndex>() {
                // index loaded
                @Override
                public void result(final ScheduleIndex scheduleIndex) {
                    // build all courses
                    for (final CourseCalendarEntry courseEntry : (List<CourseCalendarEntry>) CourseCalendarEntry.buildEntries(scheduleIndex)) {
                        final SchoolCourse course = courseEntry.course;
                        // Skips entries without a course and courses outside the set of interest.
                        if (course != null && courseIds.contains(course.id)) {
                            // Prefers the course code and falls back to the full course name only
                            // when the code is empty.
                            if (CommonUtils.isEmpty(course.course_code)) {
                                courseNames.put(course.id, course.course_name);
                            } else {
                                courseNames.put(course.id, course.course_code);
                            }
                        }
                    }
                    // Signals completion with null only after the whole index has been scanned, so
                    // callers can rely on getCourseName from then on.
                    callback.result(null);
                }
            });
        }

        // get the course name (or null) corresponding to this course id
        String getCourseName(final long courseId) {
            // Null means the id was not among the loaded courses of interest; subclasses use that
            // to filter events out.
            return courseNames.get(courseId);
        }
    }
}

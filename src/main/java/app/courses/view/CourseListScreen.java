/*
 * Lists the user's schedule courses grouped under semester headers, as a base for search pages.
 * loadItems loads the schedule index through the sync service's clock scheduler and turns it into
 * CourseCalendarEntry items. filter sends them through the inherited filter, then regroups the
 * result by semester id into one flat list in which each semester-name String is followed by its
 * courses. The adapter draws String items as section headers and all other items as course rows
 * filled by populateCourseRow, and only course rows are selectable. A selected course goes to
 * onCourseSelected, and a schedule refresh calls refreshUI.
 */
package app.courses.view;

import android.view.View;
import android.view.ViewGroup;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.slidingtitlelistview.SlidingTitleHeaderBinder;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.UserRowFactory;

import app.events3.NoOpEventListener;
import app.format.ImageUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.resources2.DrawableIds;
import app.schedule4.ScheduleIndex;
import schedule.courses.CourseCalendarEntry;
import search.SearchPage;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class CourseListScreen extends SearchPage {
	
	CourseListScreen(final MainViewController controller) {
		super(controller);
	}
	
	/**
	 * Subclasses decide what picking a course does and receive the same ActionCallback that
	 * onItemSelected was given.
	 */
	protected abstract void onCourseSelected(SchoolCourse course, ActionCallback callback);
	
	/**
	 * @param row destination row
	 * @param course origin course
	 */
	public static void populateCourseRow(final RowOptions row, final SchoolCourse course) {
		row.setSize(ListRowFactory.RowSize.VERY_BIG_ROW_ROUND);
		row.setImage(new ImageUtils.ImageResource(DrawableIds.course_row_icon));
		row.setShowBackground(false);
		// The course code is always set as the description, while the footer and extra are set
		// only for a non-empty name or description, so otherwise they keep the RowOptions
		// defaults.
		row.setDescription(course.course_code);
		if (!CommonUtils.isEmpty(course.course_name)) {
			row.setFooter(course.course_name);
		}
		if (!CommonUtils.isEmpty(course.course_description)) {
			row.setExtra(course.course_description);
		}
	}
	
	@Override
	protected void initComponents(final View v) {
		super.initComponents(v);
		// Only onRefresh is overridden, so the list is redrawn whenever the schedule refreshes.
		this.addScheduleListener(new NoOpEventListener() {
			@Override
			public void onRefresh() {
				refreshUI();
			}
		});
	}
	
	@Override
	protected void onItemSelected(final Object item, final ActionCallback callback) {
		// Header strings and any other non-course item are ignored here.
		if (!(item instanceof SchoolCourse)) {
			return;
		}
		onCourseSelected((SchoolCourse)item, callback);
	}
	
	@Override
	protected StyledArrayAdapter createAdapter() {
		return new StyledArrayAdapter(controller.getContext(), android.R.layout.simple_list_item_1) {
			@Override
			public View createView(final int position, final View convertView, final ViewGroup parent) {
				final Object o = getItem(position);
				
				// Items must be either semester-name Strings or SchoolCourse objects, because any
				// non-String item is cast to SchoolCourse.
				if (o instanceof String) {
					final String title = (String)o;
					return SlidingTitleHeaderBinder.bindView(controller.getContext(), convertView, parent, title);
				} else {
					final RowOptions row = new RowOptions();
					populateCourseRow(row, (SchoolCourse)o);
					return UserRowFactory.inflateRow(controller, convertView, parent, row);
				}
			}
			
			@Override
			protected boolean isSelectable(final int position) {
				// View type 1 marks course rows, so headers (type 0) can't be selected; this must
				// stay in step with getItemViewType.
				return (getItemViewType(position) == 1);
			}
			
			@Override
			public int getItemViewType(final int position) {
				final Object o = getItem(position);
				if (o instanceof String) {
					return 0;
				} else {
					return 1;
				}
			}
			
			@Override
			public int getViewTypeCount() {
				// The count must cover every value getItemViewType returns (0 and 1) so the two
				// row kinds are recycled separately.
				return 2;
			}
		};
	}
	
	@Override
	protected void filter(final List rawItms, final NullableResultCallback fullCallback) {
		// Wraps the caller's callback so that the inherited filter's result, cast to
		// CourseCalendarEntry items, is regrouped before fullCallback receives it.
		super.filter(rawItms, new NullableResultCallback() {
			@Override
			public void result(final Object r) {
				handleResult((List<CourseCalendarEntry>)r);
			}
			
			public void handleResult(final List<CourseCalendarEntry> entries) {
				// Step 1: group entries by semester
				// Map[semId, Pair[semName, coursesList]]
				final Map<Long, SimplePair<String, List<SchoolCourse>>> semMap = new HashMap<Long, SimplePair<String, List<SchoolCourse>>>();
				// A null result gives an empty list, not null, and entries missing a calendar or
				// course are dropped. Example: (Fall, A), (Fall, B), (Spring, C) give {FallId:
				// ("Fall", [A, B]), SpringId: ("Spring", [C])}.
				if (entries != null) {
					for (CourseCalendarEntry entry : entries) {
						final UserCalendar semester = entry.calendar;
						final SchoolCourse course = entry.course;
						if ((semester != null) && (course != null)) {
							SimplePair<String, List<SchoolCourse>> semEntry = semMap.get(semester.id);
							if (semEntry == null) {
								semEntry = new SimplePair<String, List<SchoolCourse>>(semester.name, new ArrayList<SchoolCourse>());
								semMap.put(semester.id, semEntry);
							}
							semEntry.getSecond().add(course);
						}
					}
				}
				
				// Step 2: remove empty semesters
				final Iterator<Long> semIds = semMap.keySet().iterator();
				while (semIds.hasNext()) {
					final SimplePair<String, List<SchoolCourse>> pair = semMap.get(semIds.next());
					if ((pair == null) || (!pair.getSecond().isEmpty())) {
						continue;
					}
					// Removing through the iterator rather than the map avoids a
					// ConcurrentModificationException during the loop.
					semIds.remove();
				}
				
				// Step 3: build final, filtered list
				final List filteredItems = new ArrayList();
				// The earlier example becomes ["Fall", A, B, "Spring", C]; HashMap iteration order
				// is unspecified, so semesters aren't sorted by id or name.
				for (Long semId : semMap.keySet()) {
					final SimplePair<String, List<SchoolCourse>> pair = semMap.get(semId);
					if (pair == null) {
						continue;
					}
					filteredItems.add(pair.getFirst());
					filteredItems.addAll(pair.getSecond());
				}
				
				fullCallback.result(filteredItems);
			}
		});
	}
	
	@Override
	protected void loadItems(final NullableResultCallback callback) {
		// The schedule index loads asynchronously, and the callback receives the entries built
		// from it.
		controller.getSyncService().getClockScheduler().loadIndex(new ResultCallback() {
			@Override
			public void result(final Object r) {
				handleResult((ScheduleIndex)r);
			}
			
			public void handleResult(final ScheduleIndex index) {
				final List<CourseCalendarEntry> entries = CourseCalendarEntry.buildEntries(index);
				// The entries are copied into a new raw ArrayList before being passed to the
				// callback.
				final List result = new ArrayList();
				result.addAll(entries);
				callback.result(result);
			}
		});
	}
	
}

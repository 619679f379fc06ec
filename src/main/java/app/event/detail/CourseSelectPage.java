/*
 * Lets the user pick one of their scheduled courses, or a "course not in list" row, and reports
 * the choice to a subclass through onCourseSelected. initComponents asks the clock scheduler to
 * load the schedule index. Its callback builds the calendar entries, keeps the first entry for
 * each course id, appends a null entry and passes the list to showCourses on the UI thread.
 * showCourses binds the rows and a click listener that calls onCourseSelected, closes the page and
 * then reports the course id to the action callback.
 */
package app.event.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.listing.ListRowFactory;
import app.listing.RowOptions;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.ScheduleIndex;
import schedule.courses.CourseCalendarEntry;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

abstract public class CourseSelectPage extends SubPage
{

	private ListView courseList;

	public CourseSelectPage(MainViewController controller)
	{
		super(controller);
	}

	@Override
	protected int getTitleStringResId()
	{
		return ResourceIds2.select_course_title;
	}

	@Override
	public int getLayoutID()
	{
		return LayoutIds.page_select_from_courses;
	}

	@Override
	public void initComponents(View mainView)
	{

		courseList = (ListView) mainView.findViewById(ResourceIds.course_list);

		controller.getSyncService().getClockScheduler().loadIndex(new ResultCallback()
		{
			@Override
			public void result(Object result) {
				onLoaded((ScheduleIndex) result);
			}

			public void onLoaded(ScheduleIndex index)
			{
				// Declared final because the Runnable below captures it, and the click listener
				// later indexes this same list.
				final List<CourseCalendarEntry> courses = new ArrayList<CourseCalendarEntry>();

				// Removes duplicates by course id. For example, three entries for course 42 and
				// one for course 7 give the list [42, 7, null].
				Set<Long> seenIds = new HashSet<Long>();
				for (CourseCalendarEntry entry : CourseCalendarEntry.buildEntries(index))
				{
					// Entries without a course are dropped, so every non-null element left in the
					// list has a course.
					if (entry.course != null && !seenIds.contains(entry.course.id))
					{
						seenIds.add(entry.course.id);
						courses.add(entry);
					}
				}
				// The trailing null becomes the "course not in list" row. Tapping it passes null
				// to onCourseSelected and null as the analytics extra.
				courses.add(null);
				controller.getMainActivity().runOnUiThread(new Runnable()
				{

					@Override
					public void run()
					{
						showCourses(courses);
					}
				});
			}
		});
	}

	private void showCourses(final List<CourseCalendarEntry> courses)
	{
		courseList.setAdapter(new StyledArrayAdapter(controller.getMainActivity(), android.R.layout.simple_list_item_1, courses)
		{
			
			@Override
			public View createView(int position, View convertView, ViewGroup parent)
			{
				// A position past the adapter's count, or the null entry, renders the "course not
				// in list" text instead of course fields.
				CourseCalendarEntry entry = position >= getCount() ? null : (CourseCalendarEntry) getItem(position);
				RowOptions options = new RowOptions();
				if (entry == null || entry.course == null)
				{
					options.setDescription(controller.getMainActivity().getString(ResourceIds2.course_not_in_list));
				}
				else
				{
					options.setDescription(entry.course.course_code);

					// The footer and extra are set only when the course name or description is
					// non-empty, so a course without them shows only its code.
					if (!CommonUtils.isEmpty(entry.course.course_name))
					{
						options.setFooter(entry.course.course_name);
					}
					if (!CommonUtils.isEmpty(entry.course.course_description))
					{
						options.setExtra(entry.course.course_description);
					}
				}
				return ListRowFactory.bindRow(controller.getMainActivity(), convertView, parent, options);
			}
		});
		
		// The wait view is hidden only after the adapter is bound, so it stays visible while the
		// index is loading.
		setWaitViewVisible(false);
		courseList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION)
		{

			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback actionCallback)
			{
				// Reads from the same list the adapter was built with, so click positions line up
				// with the rendered rows, including the null row at the end.
				final CourseCalendarEntry entry = courses.get(position);
				onCourseSelected(entry == null ? null : entry.course);
				closeSubPage();
				// The selected course id goes to the action callback as an extra, or null for the
				// "not in list" row.
				actionCallback.executeWithExtra((entry == null || entry.course == null) ? null : entry.course.id);
			}
		});
	}

	/**
	 * Receives null when the user picks the "course not in list" row.
	 */
	abstract protected void onCourseSelected(SchoolCourse course);

	@Override
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.SELECT_FROM_CURRENT_CLASSES;
	}
}

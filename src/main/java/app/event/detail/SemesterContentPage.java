/*
 * Lists the courses that belong to one user calendar (a semester) under an upper-cased header row,
 * and opens a course's home page on tap. The adapter holds two kinds of item: SchoolCourse objects
 * and the header string. View type 1 marks courses, and only courses can be selected.
 * refreshUIImpl loads the schedule index, then rebuilds the entries on the UI thread, where
 * populateCourses keeps those that match this calendar's id. The settings button opens
 * SemesterEditPage for the same calendar.
 */
package app.event.detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.course2.CourseHomePage;
import app.courses.view.CourseListScreen;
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
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.List;

public class SemesterContentPage extends SubPage
{
	/**
	 * Supplies the page title, the id used to filter courses, and the calendar passed to the edit
	 * page.
	 */
	private final UserCalendar calendar;
	private StyledArrayAdapter adapter;

	public SemesterContentPage(MainViewController mainViewController, UserCalendar userCalendar)
	{
		super(mainViewController);
		this.calendar = userCalendar;
	}

	@Override
	protected int getLayoutID()
	{
		return LayoutIds.page_semester_content;
	}

	@Override
	protected String getTitleString()
	{
		return calendar.name;
	}

	@Override
	protected void initComponents(View view)
	{
		final ListView listView = (ListView) view.findViewById(ResourceIds.semester_courses_list);
		this.adapter = new StyledArrayAdapter(controller.getMainActivity(), android.R.layout.simple_list_item_1)
		{

			@Override
			public View createView(int position, View convertView, ViewGroup parent)
			{
				Object item = getItem(position);
				if (item instanceof SchoolCourse)
				{
					RowOptions options = new RowOptions();
					CourseListScreen.populateCourseRow(options, (SchoolCourse) item);
					return ListRowFactory.bindRow(controller.getMainActivity(), convertView, parent, options);
				}
				// Any item that is not a course, in practice the header string, renders as a
				// simple row titled with its toString value.
				return ListRowFactory.bindSimpleRow(new ListRowFactory.SimpleRowHolder.Builder(controller.getMainActivity()).withTitle(item.toString()), convertView, parent);
			}

			@Override
			protected boolean isSelectable(int position)
			{
				// Only course rows can be selected, so the header row does not respond as a
				// choice.
				return getItemViewType(position) == 1;
			}

			@Override
			public int getItemViewType(int position)
			{
				// Type 1 is a course and type 0 is anything else. getViewTypeCount returns 2 to
				// cover both.
				return getItem(position) instanceof SchoolCourse ? 1 : 0;
			}

			@Override
			public int getViewTypeCount()
			{
				return 2;
			}

		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION)
		{

			@Override
			protected void onItemClickImpl(AdapterView<?> parent, View view, int position, long id, ActionCallback actionCallback)
			{
				Object val = listView.getItemAtPosition(position);
				// Taps on the header row return no course and are ignored, so the action callback
				// does not run for them.
				if( val instanceof SchoolCourse )
				{
					openPage(new CourseHomePage(mainView,((SchoolCourse) val).id));
					actionCallback.execute();
				}
			}
		});

		refreshUI();
	}

	@Override
	protected void actionSettingsButton(ActionCallback actionCallback)
	{
		openPage(new SemesterEditPage(mainView, calendar));
		actionCallback.execute();
	}

	@Override
	protected void refreshUIImpl(final Runnable callback)
	{
		controller.getSyncService().getClockScheduler().loadIndex(new ResultCallback()
		{
			@Override
			public void result(Object result)
			{
				onLoaded((ScheduleIndex) result);
			}

			public void onLoaded(final ScheduleIndex index)
			{
				// Adapter changes are posted to the UI thread because this callback may arrive on
				// another thread.
				controller.getMainActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						populateCourses(CourseCalendarEntry.buildEntries(index));
					}
				});
				// callback.run is called right after posting, so it can run before populateCourses
				// has finished. The exception is when this code is already on the UI thread, where
				// runOnUiThread runs the task at once.
				callback.run();
			}
		});
	}

	private void populateCourses(List<CourseCalendarEntry> entries)
	{
		// Clearing first makes each refresh replace the list instead of adding to it.
		adapter.clear();

		List<SchoolCourse> courses = new ArrayList<SchoolCourse>();
		// A null entry list leaves the adapter empty.
		if (entries != null)
		{
			for (CourseCalendarEntry entry : entries)
			{
				// Keeps entries whose calendar id equals this page's. For example, entries for
				// calendars 3, 5 and 3 on the page for calendar 3 give two courses. Duplicates are
				// not removed, so a course in two matching entries is listed twice.
				if (entry.course != null && entry.calendar != null && entry.calendar.id == calendar.id)
				{
					courses.add(entry.course);
				}
			}
		}
		// The header is added only when at least one course matches, so a semester with no courses
		// shows an empty list.
		if (!courses.isEmpty())
		{
			adapter.add(CommonUtils.toUpperLocale(controller.getMainActivity().getString(ResourceIds2.courses_header)));
			for (SchoolCourse course : courses)
			{
				adapter.add(course);
			}
		}

		// One notify after all the adds refreshes the list view in a single pass.
		adapter.notifyDataSetChanged();
	}

	@Override
	public Screen getAnalyticsCurrentContext()
	{
		return Screen.SEMESTER_CONTENT;
	}

}

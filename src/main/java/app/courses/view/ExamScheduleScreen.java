/*
 * Lists the schedule courses that have exam times, and offers a server search for exam times by
 * text. filter sends the ids of the loaded courses to the server and groups the exam times
 * returned by course id into examTimesByCourse and examCourseIds. It then runs the inherited
 * filter, where matches keeps entries whose course id is in examCourseIds. The suggestion
 * provider's query groups its results into searchResultExamTimes and returns placeholder courses
 * built from each exam time's course fields. Selecting a course looks up its exam times, first in
 * the schedule map and then in the search map, and opens ExamTimesPage with them.
 */
package app.courses.view;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseExamTime;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.course2.ExamTimesPage;
import app.json.NullableResultCallback;
import app.resources2.ResourceIds2;
import schedule.courses.CourseCalendarEntry;
import search.SearchPage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class ExamScheduleScreen extends CourseListScreen {
	
	/**
	 * Exam times for the schedule's courses, keyed by school_course_id and rebuilt on each filter
	 * response.
	 */
	private final Map<Long, List<SchoolCourseExamTime>> examTimesByCourse      = new HashMap<Long, List<SchoolCourseExamTime>>();
	/**
	 * Holds the ids of courses with at least one exam time, the set that matches reads.
	 */
	private final Set<Long>                             examCourseIds          = new TreeSet<Long>();
	/**
	 * Exam times from the latest suggestion search, keyed the same way and replaced on each query.
	 */
	private final Map<Long, List<SchoolCourseExamTime>> searchResultExamTimes  = new HashMap<Long, List<SchoolCourseExamTime>>();
	
	public ExamScheduleScreen(final MainViewController controller) {
		super(controller);
	}
	
	@Override
	protected void onCourseSelected(final SchoolCourse course, final ActionCallback callback) {
		if (course != null) {
			List<SchoolCourseExamTime> entries = examTimesByCourse.get(course.id);
			// A course found in both maps uses its schedule times; if neither map has the id, the
			// method returns without running the callback.
			if (entries == null) {
				entries = searchResultExamTimes.get(course.id);
				if (entries == null) {
					return;
				}
			}
			openPage(new ExamTimesPage(this.mainView, entries));
			callback.execute();
		}
	}
	
	// Groups exam times by course id, optionally collecting the course ids and placeholder courses
	private void groupExamTimes(final Map<Long, List<SchoolCourseExamTime>> map, final ResourcesListResource examResults, final Set<Long> examCourseIds, final List<SchoolCourse> courseList) {
		// Clearing first means each call replaces the previous grouping. Example: (id 7, t1), (id
		// 7, t2), (id 9, t3) give {7: [t1, t2], 9: [t3]}, ids {7, 9}, and one placeholder course
		// per id in first-seen order.
		map.clear();
		if (examResults != null) {
			for (Iterator iterator = examResults.resourcesList.iterator(); iterator.hasNext();) {
				final SchoolCourseExamTime examTime = (SchoolCourseExamTime)iterator.next();
				List<SchoolCourseExamTime> courseEntries = map.get(examTime.school_course_id);
				if (courseEntries == null) {
					courseEntries = new ArrayList<SchoolCourseExamTime>();
					map.put(examTime.school_course_id, courseEntries);
					if (examCourseIds != null) {
						examCourseIds.add(examTime.school_course_id);
					}
					if (courseList != null) {
						// The placeholder is built from the first exam time seen for that id,
						// passing its id, course_name and course_code, with an empty string as the
						// last argument.
						final SchoolCourse pseudoCourse = new SchoolCourse(examTime.school_course_id, examTime.course_name, examTime.course_code, "");
						courseList.add(pseudoCourse);
					}
				}
				courseEntries.add(examTime);
			}
		}
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.EXAM_SEARCH;
	}
	
	@Override
	protected int getTitleResId() {
		return ResourceIds2.exam_schedule_list_text;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.exam_schedule_title;
	}
	
	@Override
	protected SearchPage.SuggestionProvider createSuggestions() {
		return new SearchPage.SuggestionProvider() {
			@Override
			public int getEmptyTextResId() {
				return ResourceIds2.exam_search_suggestion_text;
			}
			
			@Override
			public void query(final String query, final NullableResultCallback callback) {
				controller.getServerRequests().getSchoolCourseExamTimes(query, new GetRequestCallBack() {
					protected void handleResources(final ResourcesListResource requestResources) {
						final List<SchoolCourse> courseList = new ArrayList<SchoolCourse>();
						// Passing null for the id set leaves examCourseIds untouched; the
						// placeholder courses carry the ids that key searchResultExamTimes, which
						// lets onCourseSelected find their times.
						groupExamTimes(searchResultExamTimes, requestResources, null, courseList);
						callback.result(courseList);
					}
					
					@Override
					protected void requestResult(final Object o) {
						handleResources((ResourcesListResource)o);
					}
				});
			}
		};
	}
	
	@Override
	protected void filter(final List rawItms, final NullableResultCallback fullCallback) {
		final Set<Long> examCourseIds = new TreeSet<Long>();
		// rawItms is iterated directly, so it must not be null, while null entries are skipped.
		for (final CourseCalendarEntry obj : (List<CourseCalendarEntry>)rawItms) {
			if (obj != null) {
				final SchoolCourse course = obj.course;
				if (course != null) {
					examCourseIds.add(course.id);
				}
			}
		}
		
		controller.getServerRequests().getSchoolCourseExamTimesBySet(examCourseIds, new GetRequestCallBack() {
			protected void handleResources(final ResourcesListResource resources) {
				// Clears the field, not the local set of the same name; the local holds the ids
				// requested, and the field holds only the ids the server returned exam times for.
				ExamScheduleScreen.this.examCourseIds.clear();
				groupExamTimes(examTimesByCourse, resources, ExamScheduleScreen.this.examCourseIds, null);
				// Runs the inherited filter only after the map and the id set are refilled.
				ExamScheduleScreen.super.filter(rawItms, fullCallback);
			}
			
			@Override
			protected void requestResult(final Object o) {
				handleResources((ResourcesListResource)o);
			}
		});
	}
	
	@Override
	protected boolean matches(final Object o) {
		// The items are the schedule's course entries (CourseListScreen.loadItems).
		return ((o instanceof CourseCalendarEntry) && ((CourseCalendarEntry)o).course != null && examCourseIds.contains(((CourseCalendarEntry)o).course.id));
	}
	
}

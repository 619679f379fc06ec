/*
 * Lists the schedule courses that have course material, and opens a course's home page when one is
 * selected. filter first collects the course codes of the loaded entries and asks the server for
 * material on those codes. It stores every code returned in courseMaterialCodes, and only then
 * runs the inherited filter. matches then keeps entries whose course code is in that set. The set
 * is cleared at the start of each filter call, so until the server responds it is empty and
 * matches returns false.
 */
package app.courses.view;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.SchoolCourseMaterial;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.course2.CourseHomePage;
import app.json.NullableResultCallback;
import app.resources2.ResourceIds2;
import schedule.courses.CourseCalendarEntry;
import search.SearchPage;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class CourseMaterialScreen extends CourseListScreen {
	
	/**
	 * Holds the codes of courses for which the server returned material; as a TreeSet it keeps
	 * them sorted and without duplicates.
	 */
	private final Set<String> courseMaterialCodes = new TreeSet<String>();
	
	public CourseMaterialScreen(final MainViewController controller) {
		super(controller);
	}
	
	@Override
	protected void onCourseSelected(final SchoolCourse course, final ActionCallback callback) {
		// Opens the course home page by course id, then runs the callback.
		openPage(new CourseHomePage(this.mainView, course.id));
		callback.execute();
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.COURSE_MATERIAL_LIST;
	}
	
	@Override
	protected SearchPage.SuggestionProvider createSuggestions() {
		// This screen provides no suggestion provider.
		return null;
	}
	
	@Override
	protected int getTitleResId() {
		return ResourceIds2.course_material_list_text;
	}
	
	@Override
	protected void filter(final List rawItms, final NullableResultCallback fullCallback) {
		courseMaterialCodes.clear();
		// Duplicate codes collapse in the TreeSet, so each code is requested once; a null rawItms
		// sends an empty set.
		final Set<String> courseCodes = new TreeSet<String>();
		if (rawItms != null) {
			for (final CourseCalendarEntry obj : (List<CourseCalendarEntry>)rawItms) {
				final SchoolCourse course = obj.course;
				if (course != null) {
					courseCodes.add(course.course_code);
				}
			}
		}
		
		controller.getServerRequests().getSchoolCourseMaterial(courseCodes, new GetRequestCallBack() {
			protected void handleResources(final ResourcesListResource resources) {
				if (resources != null) {
					for (Iterator iterator = resources.resourcesList.iterator(); iterator.hasNext();) {
						final SchoolCourseMaterial cm = (SchoolCourseMaterial)iterator.next();
						courseMaterialCodes.add(cm.course_code);
					}
				}
				// The inherited filter runs only inside the response, after the set is filled, so
				// matches sees the new codes. A null response leaves the set empty, and then no
				// entry matches.
				CourseMaterialScreen.super.filter(rawItms, fullCallback);
			}
			
			@Override
			protected void requestResult(final Object o) {
				handleResources((ResourcesListResource)o);
			}
		});
	}
	
	@Override
	protected boolean matches(final Object o) {
		// Matches by code, not id, so every course sharing a code matches.
		// The items are the schedule's course entries (CourseListScreen.loadItems).
		return ((o instanceof CourseCalendarEntry) && ((CourseCalendarEntry)o).course != null && courseMaterialCodes.contains(((CourseCalendarEntry)o).course.course_code));
	}
	
}

/*
 * Lists grades for a set of ids. ResourcePage handles the list mechanics, and this class supplies
 * only the grade-specific parts: the request, title, hint, icon, and the mapping from a Grade to
 * the fields of each row. Each row shows the grade value as its date text and the title of the
 * grade's user event as its title. Picking a row opens a GradeDetailPage for the Grade attached to
 * that row.
 */
package app.grades;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import userevents.ResourcePage;

import java.util.Set;

/**
 * List of grades; selecting a grade opens its detail page.
 */
public abstract class GradeListPage extends ResourcePage
{
	GradeListPage(MainViewController mainView, Set ids)
	{
		super(mainView, ids);
	}
	
	@Override
	public final Screen getAnalyticsCurrentContext()
	{
		return Screen.MY_COURSES_GRADES;
	}
	
	@Override
	protected int getTitleStringResId()
	{
		return ResourceIds2.gradesTitle;
	}
	
	//opens the detail page of the selected grade
	@Override
	protected ItemCallback getListParams()
	{
		return new ItemCallback<AbstractUIBParams>() {
			@Override
			public void onResult(final AbstractUIBParams params, final ActionCallback pageLoadedCallback) 
			{
				// The row's associated object is expected to be a Grade. A null object leaves the
				// tap ignored and pageLoadedCallback is never executed.
				Grade grade = (Grade) AbstractUIBParams.getAssociatedObject(params);

				if(grade == null) {
					return;
				}
				
				openPage(new GradeDetailPage(mainView, grade));
				
				// Executed only after the detail page has been opened.
				pageLoadedCallback.execute();
			}
		};
	}

	@Override
	protected void requestResources(Set ids, GetRequestCallBack callback)
	{
		// Fetches every grade for the given ids in one request; the results reach ResourcePage
		// through the callback.
		controller.getServerRequests().getAllGrades(ids, callback);
	}
	
	@Override
	protected int getHintBodyResId()
	{
		return ResourceIds2.gradesHintBody;
	}
	
	@Override
	protected int getIconResId()
	{
		return DrawableIds.gradesIcon;
	}
	
	@Override
	protected long getCourseId(AbstractResource resource)
	{
		return getGradeCourseId((Grade) resource);
	}
	
	@Override
	protected String getDateText(AbstractResource resource)
	{
		// The row's date text is the grade string itself, not a date.
		return getGradeValue((Grade) resource);
	}
	
	@Override
	protected String getTitleText(PageData data, AbstractResource resource)
	{
		return getEventTitle(data, (Grade) resource);
	}

	@Override
	protected long getEventId(AbstractResource resource)
	{
		return getUserEventId((Grade) resource);
	}
	
	protected long getGradeCourseId(Grade grade)
	{
		return grade.course_id;
	}
	
	protected String getGradeValue(Grade grade)
	{
		return grade.grade;
	}
	
	protected long getUserEventId(Grade grade)
	{
		return grade.user_event_id;
	}

	//title of the user event the grade belongs to, or an empty string if there is none
	protected String getEventTitle(PageData data, Grade grade)
	{
		UserEvent event = getUserEvent(data, grade);
		
		if(event == null) {
			// Returns an empty string so the row gets a blank title when getUserEvent finds no
			// event for the grade.
			return "";
		}
		
		return event.title;
	}
}

/*
 * Shows one grade's details by fetching its course and its user event from the server in a
 * background runnable, then filling four text views on the UI thread. viewAdded calls refreshUI,
 * which leads to refreshUIImpl. If either fetched resource comes back null, the page closes with
 * that request's HTTP code instead of showing anything. initComponents must bind the views before
 * showDetails runs, because showDetails writes to them without null checks. The grade itself comes
 * from the constructor and is read directly, never fetched.
 */
package app.grades;

import android.view.View;
import android.widget.TextView;

import app.analytics.Screen;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller.SLMAPIRequestResult;
import com.jalladex.studentlifemobileapi.resource.Grade;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

/**
 * Sub-page showing the course, the event, the value and the event description of a grade.
 */
class GradeDetailPage extends SubPage
{
	/**
	 * Supplies the course id and user event id for the two requests, and the grade text that is
	 * shown unchanged.
	 */
	private final Grade grade;
	
	private TextView courseCodeView;
	
	private TextView titleView;
	
	private TextView gradeView;
	
	private TextView descriptionView;
	
	GradeDetailPage(MainViewController mainView, Grade grade) 
    {
		super(mainView);
		
		this.grade = grade;
	}
	
	/**
	 * Called from the background task; it posts showDetails to the UI thread because the views may
	 * only be touched there.
	 */
	private void postDetails(final SchoolCourse course, final UserEvent event)
	{
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				showDetails(course, event);
			}
		});
	}
	
	private void showDetails(SchoolCourse course, UserEvent event)
	{
		courseCodeView.setText(course.course_code);
		
		titleView.setText(event.title);
		
		gradeView.setText(grade.grade);
		
		// An empty or missing description hides the view with GONE, so it takes no space. The else
		// branch sets VISIBLE again, so a later refresh that has a description shows it once more.
		if(CommonUtils.isEmpty(event.description)) {
			descriptionView.setVisibility(View.GONE);
		}
		else {
			descriptionView.setVisibility(View.VISIBLE);
			
			descriptionView.setText(event.description);
		}
		
		// Hides the wait view only after every field has been filled.
		setWaitViewVisible(false);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() 
	{
		return Screen.GRADE_DETAILS;
	}
	
	@Override
	protected int getLayoutID()
	{
		return LayoutIds.gradeDetailsPage;
	}
	
	@Override
	protected int getTitleStringResId()
	{
		return ResourceIds2.gradeDetailsTitle;
	}
	
	@Override
	protected void initComponents(View view)
	{
		courseCodeView = (TextView) view.findViewById(ResourceIds.gradeDetailsCourseCode);

		titleView = (TextView) view.findViewById(ResourceIds.gradeDetailsEventTitle);
		
		gradeView = (TextView) view.findViewById(ResourceIds.gradeDetailsGrade);
		
		descriptionView = (TextView) view.findViewById(ResourceIds.gradeDetailsDescription);
	}
	
	@Override
	protected void refreshUIImpl(final Runnable callback)
	{
		controller.runOnBackground(new Runnable() {
			@Override
			public void run()
			{
				//get SchoolCourse
				GetRequestCallBack<SchoolCourse> courseCallBack = new GetRequestCallBack<>();
				
				// Both requests are sent before either result is awaited, so the two fetches are
				// not run strictly one after the other.
				controller.getServerRequests().getSchoolCoursesById(grade.course_id, courseCallBack);
				
				//get UserEvent
				GetRequestCallBack<UserEvent> userEventCallBack = new GetRequestCallBack<>();
				
				controller.getServerRequests().getUserEvent(grade.user_event_id, userEventCallBack);
				
				//check the SchoolCourse request result
				SLMAPIRequestResult<SchoolCourse> courseResult = courseCallBack.waitAndGetResult();
				
				SchoolCourse course = SLMAPIRequestResult.getResource(courseResult);
				
				// When the course fetch fails, the event result is never awaited and the callback
				// is not run.
				if(course == null) {
					//if the course could not be retrieved, close this page with the request's error code
					closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(courseResult));
					
					return;
				}
				
				//check the UserEvent request result
				SLMAPIRequestResult<UserEvent> userEventResult = userEventCallBack.waitAndGetResult();
				
				UserEvent userEvent = SLMAPIRequestResult.getResource(userEventResult);
				
				if(userEvent == null) {
					//if the user event could not be retrieved, close this page with the request's error code
					closeSubPageWithHttpErrorCode(SLMAPIRequestResult.getHttpResponseCode(userEventResult));
					
					return;
				}
				
				//update the UI and run the callback
				postDetails(course, userEvent);
				
				// Runs right after the UI update is posted, so it may execute before showDetails
				// has run on the UI thread.
				callback.run();
			}
		});
	}
	
	@Override
	public void viewAdded()
	{
		super.viewAdded();
		
		refreshUI();
	}
}

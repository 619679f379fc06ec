/*
 * Shows one user event as a detail sub-page of stacked UI blocks, some of them shown, hidden or
 * filled according to the event's data. Building the page creates the blocks once and hides the
 * course, calendar, quiz-time and delete blocks. Each refresh then loads the event from the local
 * cache or the server, then its course, calendar and optional quiz in a chain of callbacks. It
 * binds everything on the UI thread. The fields userEvent, userCalendar, schoolCourse and
 * courseQuiz hold the latest loaded data, and the reminder, delete and edit actions read them.
 */
package app.event.detail;

import android.graphics.Color;
import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.RERippleTouchFeedbackView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.AbstractResourceWithLocation;
import com.jalladex.studentlifemobileapi.resource.CourseQuiz;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBAttendance;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBIconRowItem;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceFeedback;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBButton;
import com.jalladex.view.uicomponents.uiblock.UIBCalendar;
import com.jalladex.view.uicomponents.uiblock.UIBCourse;
import com.jalladex.view.uicomponents.uiblock.UIBDescription;
import com.jalladex.view.uicomponents.uiblock.UIBDueDate;
import com.jalladex.view.uicomponents.uiblock.UIBImageBanner;
import com.jalladex.view.uicomponents.uiblock.UIBLinkPreviewsGroup;
import com.jalladex.view.uicomponents.uiblock.UIBLocation;
import com.jalladex.view.uicomponents.uiblock.UIBReminder;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTitled;
import com.jalladex.view.uicomponents.uiblock.UIBTimeTwoLines;
import com.jalladex.view.uicomponents.uiblock.UIBTitle;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;

import app.resources2.ColorIds;
import app.format.UiUtils;

import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import app.planner.model.SimpleEventParams;

import app.events3.NoOpEventListener;

import app.schedule4.WeekdayRecurrence;

import app.analytics.AnalyticsActionParams;

import tuple.SimplePair;
import tuple.Triple;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Three constructors fix eventId for the page's lifetime, and every load and notification lookup
 * uses it. The other loaded fields change on each refresh and are read by the click handlers set
 * up in initComponents.
 */
public class UserEventDetailPage extends SubPage {
	
	/**
	 * Key for the cache lookup, the server request, analytics and notification matching; it never
	 * changes after construction.
	 */
	private final long eventId;
	/**
	 * Null when the page was built from an id alone; getAnalyticsCurrentContext then falls back to
	 * the generic event screen.
	 */
	private final Integer eventType;
	/**
	 * Non-null only for the constructor that takes a UserEvent. When set, bindEventToViews treats
	 * the page as read-only, and refreshUIImpl uses it as the first value of userEvent.
	 */
	private final UserEvent initialEvent;
	
	/**
	 * Filled by loadEventDetails; null when the event has no course or no user is signed in.
	 */
	private SchoolCourse schoolCourse = null;
	private CourseQuiz courseQuiz = null;
	/**
	 * Filled by loadEventDetails and passed to the delete helper, so deletion sees the calendar
	 * from the last completed refresh.
	 */
	private UserCalendar userCalendar;
	/**
	 * Latest event data; replaced after each load and after an attendance update, and read by the
	 * reminder, delete and edit actions.
	 */
	private UserEvent userEvent;
	
	//Blocks
	private UIBImageBanner imageBanner;
	private UIBTitle titleBlock;
	private UIBAttendanceTimeSpent attendanceTimeSpent;
	private UIBAttendanceFeedback attendanceFeedback;
	private UIBLinkPreviewsGroup virtualLocationLinks;
	private UIBTimeTwoLines timeTwoLines;
	private UIBLocation locationInfo;
	private UIBCourse courseInfo;
	private UIBCalendar calendarInfo;
	private UIBDueDate dueDate;
	private UIBTimeTitled openTimeInfo;
	private UIBTimeTitled closeTimeInfo;
	private UIBReminder reminder;
	private UIBLinkPreviewsGroup linkPreviews;
	private UIBDescription description;
	private UIBButton deleteButton;
	
	/**
	 * Takes id and type from the given event and keeps the event itself. Every page built this way
	 * binds as read-only.
	 */
	public UserEventDetailPage(MainViewController mainView, UserEvent event) {
		super(mainView);
		
		this.eventId = event.id;
		this.eventType = event.type;
		this.initialEvent = event;
	}
	
	/**
	 * Id-only form: the type is unknown until the event loads, so analytics reports the generic
	 * event screen.
	 */
	public UserEventDetailPage(MainViewController mainView, long eventId) {
		super(mainView);
		
		this.eventId = eventId;
		this.eventType = null;
		this.initialEvent = null;
	}
	
	/**
	 * Known id and type but no event object, so the page loads its data and can be editable.
	 */
	public UserEventDetailPage(MainViewController mainView, long eventId, int eventType) {
		super(mainView);
		
		this.eventId = eventId;
		this.eventType = eventType;
		this.initialEvent = null;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.userEventDetailPage;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.userEventDetailTitle;
	}

	/**
	 * Attaches the event id to the page-viewed analytics log.
	 */
	@Override
	protected Long getLogEventPageViewedExtraId() {
		return eventId;
	}

	/**
	 * Chooses the analytics screen from the constructor's type only, not the loaded event. For
	 * example, type 36 gives EXAM_DETAILS, and a to-do type is checked first, before the exam
	 * types.
	 */
	@Override
	public Screen getAnalyticsCurrentContext() {
		if (eventType == null) {
			return Screen.USER_EVENT_DISPLAY;
		} 
		else if (UserEvent.UserEventType.isTodo(eventType)) {
			return Screen.TO_DO_DETAILS;
		}
		else if (eventType.intValue() == 12 || eventType.intValue() == 36) {
			return Screen.EXAM_DETAILS;
		}
		return Screen.USER_EVENT_DISPLAY;
	}

	/**
	 * Builds every block once. Later refreshes only change their parameters and visibility, so the
	 * field references stay valid for the page's whole life.
	 */
	@Override
	protected void initComponents(View b) {
		setEditButtonVisible(false);
		
		UIBlocksContainer uiBlocksContainer = b.findViewById(ResourceIds.uiBlocksContainer);
		// One shared params object asks for a separator after each block it is passed to; blocks
		// added without it get none.
		UIBlocksContainer.UIBAddParams seperatorAddParams = new UIBlocksContainer.UIBAddParams().setSeparatorAfter(true);
		
		imageBanner = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBImageBanner.class);
		
		titleBlock = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTitle.class);
		
		attendanceTimeSpent = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceTimeSpent.class, seperatorAddParams);
		
		attendanceFeedback = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBAttendanceFeedback.class, seperatorAddParams);
		
		virtualLocationLinks = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class);
		
		timeTwoLines = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTwoLines.class, seperatorAddParams);
		
		locationInfo = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLocation.class);
		
		courseInfo = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBCourse.class, seperatorAddParams);
		calendarInfo = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBCalendar.class, seperatorAddParams);
		dueDate = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBDueDate.class, seperatorAddParams);
		openTimeInfo = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTitled.class, seperatorAddParams);
		closeTimeInfo = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBTimeTitled.class, seperatorAddParams);
		
		reminder = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBReminder.class);
		// The reminder picker saves its selected value straight to the network scheduler. The null
		// guard skips the save while no event has been loaded or passed in yet.
		reminder.setOnReminderValueChangedRunnable(new Runnable() {
			@Override
			public void run(){
				if (userEvent == null) return;
				// Sends only the event id plus the picked value, so the rest of the event is not
				// part of this save.
				controller.getSyncService().getNetworkScheduler().saveUserEvent((SimpleEventParams) new SimpleEventParams(userEvent.id).setDurationMillis(reminder.getSelectedValue()));
			}
		});
		
		linkPreviews = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBLinkPreviewsGroup.class, seperatorAddParams);
		
		description = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBDescription.class, seperatorAddParams);
		
		deleteButton = uiBlocksContainer.addUIBlockItem(controller.getMainActivity(), UIBButton.class);
		// Builds the delete button's background style for the main activity, with a white ripple.
		RERippleTouchFeedbackView.Attrs bgStyle = new RERippleTouchFeedbackView.Attrs(controller.getMainActivity(), null, 14);
		bgStyle.rippleColor = Color.WHITE;
		deleteButton.setParams((UIBButton.Params) new UIBButton.Params(controller.getMainActivity())
			.setREStyle(bgStyle)
			.setText(ResourceIds2.deleteButtonText)
			.setTextColor(UiUtils.getColor(controller.getMainActivity(), ColorIds.deleteButtonTextColor))
			.setOnClickListener(new ClickListener(AnalyticsAction.DELETE_USER_EVENT_BUTTON) {
				@Override
				public void onClickImpl(View v, ActionCallback onActionComplete) {
					// Delegates the permission check and deletion to the edit page's helper,
					// passing whatever userEvent and userCalendar the last refresh stored; both
					// may still be null before the first load finishes.
					UserEventEditPage.deleteEventIfAllowed(mainView, UserEventDetailPage.this, eventId, userEvent, userCalendar);
					
					// Runs as soon as the helper call returns; it does not wait for any later
					// result of the deletion.
					onActionComplete.execute();
				}
			}));
		
		// Hidden until bindEventToViews learns whether the event has a course, calendar or quiz
		// and whether it may be deleted.
		courseInfo.setVisible(false);
		calendarInfo.setVisible(false);
		openTimeInfo.setVisible(false);
		closeTimeInfo.setVisible(false);
		deleteButton.setVisible(false);
		
		// Any schedule refresh reloads and rebinds the whole page, so edits made elsewhere show up
		// here.
		addScheduleListener(new NoOpEventListener() {
			@Override
			public void onRefresh() {
				refreshUI();
			}
		});
	}
	
	/**
	 * Runs the base teardown first, then releases the location block through its static helper.
	 */
	@Override
	public synchronized void kill() {
		super.kill();
		
		UIBLocation.kill(locationInfo);
	}
	
	/**
	 * Each time the page is attached, it triggers a full load and bind.
	 */
	@Override
	public void viewAdded() {
		super.viewAdded();
		
		refreshUI();
	}
	
	/**
	 * Control flows through nested callbacks: event, then course, calendar and quiz, then binding
	 * on the UI thread. A failure at the event or quiz step closes the page instead of reaching
	 * onComplete.
	 */
	@Override
	protected void refreshUIImpl(final Runnable onComplete) {
		if (userEvent == null) //fall back to the event passed to the constructor
			userEvent = initialEvent;
		
		// The loaded event replaces any fallback value, so the bind below always uses fresh data
		// once the load succeeds.
		loadUserEvent(new NullableResultCallback() {
			@Override
			public void result(Object _event) {
				final UserEvent event = (UserEvent) _event;
				
				// Reached when the cache had nothing and loadUserEvent passed on a null event; the
				// page closes rather than showing empty blocks.
				if (event == null) {
					closeSubPage();
					return;
				}
				
				userEvent = event;
				
				// Starts the second load stage; its Triple comes back in the order calendar,
				// course, quiz.
				loadEventDetails(event, new ResultCallback() {
					@Override
					public void result(Object _result) {
						Triple<UserCalendar, SchoolCourse, CourseQuiz> result = (Triple<UserCalendar, SchoolCourse, CourseQuiz>) _result;
						userCalendar = result.getFirst();
						schoolCourse = result.getSecond();
						courseQuiz = result.getThird();
						
						// Binding touches views, so it is posted to the UI thread. onComplete runs
						// first, then the blocks are filled from the fields just stored.
						controller.getMainActivity().runOnUiThread(new Runnable(){
							public void run() {
								onComplete.run();
								bindEventToViews(userCalendar, userEvent, schoolCourse, courseQuiz);
							}
						});
					}
				});
			}
		});		
	}

	/**
	 * Looks the event up in the cache first, then on the server.
	 */
	private void loadUserEvent(final NullableResultCallback callback) {
		// A null cache result falls through to the server; a non-null one is returned without any
		// network request.
		fetchCachedEvent(new NullableResultCallback() {
			@Override
			public void result(Object _event) {
				final UserEvent event = (UserEvent) _event;
				
				if (event == null) {
					fetchEventFromServer(callback) ;
				}
				else {
					callback.result(event);
				}
			}
		});
	}
	
	/**
	 * Reads the local schedule copy through the clock scheduler.
	 */
	private void fetchCachedEvent(final NullableResultCallback callback) {
		// With no signed-in user, the cache is skipped and the caller goes to the server.
		if (controller.getSessionManager().getCurrentUser() == null) {
			callback.result(null);
			return;
		}
		
		controller.getSyncService().getClockScheduler().getUserEvent(eventId, new NullableResultCallback() {
			@Override
			public void result(Object _event) {
				UserEvent event = (UserEvent) _event;
				callback.result(event);
			}
		});
	}
	
	/**
	 * Requests the event by id from the web service.
	 */
	private void fetchEventFromServer(final NullableResultCallback callback) {
		controller.getWebserviceAPI().getUserEvent(eventId, new GetRequestCallBack() {
			@Override
			protected void requestResult(Object eventResult,int httpStatusCode,String reason){
				UserEvent event = (UserEvent) eventResult;
				
				// A failed request closes the page with the HTTP status code and never calls the
				// callback, so refreshUIImpl receives no result for it.
				if(event==null){
					closeSubPageWithHttpErrorCode(httpStatusCode);
					return;
				}			
				
				callback.result(event);
			}
		});
	}
	
	/**
	 * Chains course (looked up by extra_id, or by ref_id for type 36), then calendar, then the
	 * optional quiz. Each step starts only from the previous callback, so exactly one Triple
	 * reaches the callback unless the quiz fetch fails.
	 */
	private void loadEventDetails(final UserEvent event, final ResultCallback callback) {
		
		// With no signed-in user, the page skips all lookups and gets a Triple of three nulls.
		// Binding then hides the course and calendar blocks and marks the page read-only.
		if (controller.getSessionManager().getCurrentUser() == null) {
			callback.result(new Triple<>(null, null, null));
			return;
		}
		
		// load course of the event: an exam added from a course's exam times (type 36) keeps the
		// exam's id in extra_id and its course in ref_id
		controller.getSyncService().getClockScheduler().getCourse(event.type == 36 ? event.ref_id : event.extra_id, new CourseLoadCallback(event, callback));
	}

	/**
	 * First link of the chain: keeps the event and the final callback so the nested callbacks can
	 * reach them without more parameters.
	 */
	class CourseLoadCallback extends NullableResultCallback {
		private final UserEvent event;
		private final ResultCallback callback;
		
		CourseLoadCallback(UserEvent event, ResultCallback callback) {
			this.event = event;
			this.callback = callback;
		}
		
		/**
		 * The course may be null, for example when the id matches no cached course. The calendar
		 * lookup starts either way, using event.calendar_id.
		 */
		@Override
		public void result(Object _course) {
			final SchoolCourse course = (SchoolCourse) _course;
			// load calendar
			controller.getSyncService().getClockScheduler().getUserCalendar(event.calendar_id, new CalendarLoadCallback(course));
		}
		
		/**
		 * Second link: carries the course forward and decides whether a quiz request is needed.
		 */
		class CalendarLoadCallback extends NullableResultCallback {
			private final SchoolCourse course;
			
			CalendarLoadCallback(SchoolCourse course) {
				this.course = course;
			}
			
			@Override
			public void result(Object _calendar) {
				final UserCalendar calendar = (UserCalendar) _calendar;
				
				// load the referenced quiz for events of type 39
				if (event.type == 39 && event.ref_id > 0) {
					controller.getWebserviceAPI().getCourseQuiz(event.ref_id, new QuizLoadCallback(calendar));
				}
				else {
					callback.result(new Triple<UserCalendar, SchoolCourse, CourseQuiz>(calendar, course, null));
				}
			}
			
			/**
			 * Final link for quiz events: builds the full Triple only when the server returns a
			 * quiz.
			 */
			class QuizLoadCallback extends GetRequestCallBack {
				private final UserCalendar calendar;
				
				QuizLoadCallback(UserCalendar calendar) {
					this.calendar = calendar;
				}
				
				@Override
				protected void requestResult(Object quizResult, int httpStatusCode, String reason) {
					CourseQuiz quiz = (CourseQuiz) quizResult;
					
					// A missing quiz closes the page with the HTTP status code, and the Triple is
					// never delivered.
					if (quiz == null) {
						closeSubPageWithHttpErrorCode(httpStatusCode);
						return;
					}			
					
					callback.result(new Triple<UserCalendar, SchoolCourse, CourseQuiz>(calendar, course, quiz));
				}
			}
		}
		
	}
	
	/**
	 * Bind the event with the view.
	 */
	private void bindEventToViews(UserCalendar calendar, UserEvent event, SchoolCourse course, final CourseQuiz quiz) {
		// Rebuilds every block from scratch on each call, so a block hidden by one refresh can be
		// shown again by the next.
		if (event == null) {
			return;
		}
		
		boolean isReadOnly;
		User user = controller.getSessionManager().getCurrentUser();
		// The page is read-only when it was built from an event object, when the event type is 3,
		// 15 or 20, when the calendar's content is read-only, when no user is signed in, or when
		// the event belongs to another user. Any one of these is enough.
		if (initialEvent != null || event.type == 3 
				|| event.type == 15
				|| event.type == 20
				|| (calendar != null && UserCalendar.isReadOnlyCalendarContent(calendar))
				||  user == null || event.user_id != user.id) {
			isReadOnly = true;
		} else
			isReadOnly = false;
		
		// Picks the page title by event type; types 12 and 36 share the exam title, and every
		// other type gets the default.
		if (event.type == 13) 
			setTitleComponentText(ResourceIds2.eventTitleType13);
		else if (event.type == 8) 
			setTitleComponentText(ResourceIds2.eventTitleType8);
		else if (event.type == 39) 
			setTitleComponentText(ResourceIds2.eventTitleType39);
		else if (event.type == 12 || event.type == 36) 
			setTitleComponentText(ResourceIds2.eventTitleExam);
		else 
			setTitleComponentText(ResourceIds2.eventTitleDefault);
		
		imageBanner.setParams(new UIBImageBanner.Params(controller.getMainActivity())
			.setImageUrl(event.image_url));
		
		titleBlock.setText(event.title);
		
		// One shared attendance controller drives both attendance blocks. When it reports an
		// updated event, that event replaces userEvent and the page refreshes. A null update
		// leaves everything unchanged.
		AbstractUIBAttendance.EventAttendanceController attendanceController = new AbstractUIBAttendance.EventAttendanceController(controller, event, new NullableResultCallback() {
			@Override
			public void result(Object _result) {
				UserEvent updatedEvent = (UserEvent) _result;
				
				if (updatedEvent == null)
					return;
				
				userEvent = updatedEvent;
				refreshUI();
			}
		});
		attendanceTimeSpent.locallySetAttendanceDataRun(attendanceController);
		attendanceFeedback.locallySetAttendanceDataRun(attendanceController);
		
		if (event.end * 1000L <= System.currentTimeMillis()) { //event already ended: hide the virtual location links
			virtualLocationLinks.setVisible(false);
		}
		else {
			virtualLocationLinks.setVisible(true);
			
			// Wraps the single virtual-location metadata in a one-item list, or passes null when
			// the event has none.
			virtualLocationLinks.setParams(
				new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
					.setLinksMetadataList(event.virtual_location_metadata == null ? null : Collections.singletonList(event.virtual_location_metadata))
					.setLinkClickAnalyticsActionParams(new AnalyticsActionParams(eventId)));
		}
		
		// Recurrence days are computed before choosing a time format, because a non-null result
		// selects the recurring format below.
		WeekdayRecurrence recurringDays = getRecurringDays(event);
		UIBTimeTwoLines.Params timeParams;
		// Four cases, checked in order: start of -1 shows the no-start-time text with an empty
		// second line; a to-do shows only its start; a one-off event shows start, end and the
		// all-day flag; a recurring event shows two formatted strings that include its weekdays.
		if (event.start == -1) {
			timeParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
				.setTimeStrings(new SimplePair<String, String>(controller.getMainActivity().getString(ResourceIds2.noStartTime), ""));
		}
		else if (UserEvent.UserEventType.isTodo(event.type)) {
			timeParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
				.setStartTime(RETimeFormatter.Timestamp.fromEpochSeconds(event.start));
		}
		else if(recurringDays==null){
			timeParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
				.setStartTime(RETimeFormatter.Timestamp.fromEpochSeconds(event.start))
				.setEndTime(RETimeFormatter.Timestamp.fromEpochSeconds(event.end))
				.setAllDay(event.is_all_day);
		}
		else{
			SimplePair<String, String> timeStrings = RETimeFormatter.dateTimeWithDurationToTwoString(controller.getMainActivity(), 
					RETimeFormatter.Timestamp.fromEpochSeconds(event.start),
					RETimeFormatter.Timestamp.fromEpochSeconds(event.end),
					event.is_all_day,
					recurringDays);
			
			timeParams = new UIBTimeTwoLines.Params(controller.getMainActivity())
				.setTimeStrings(timeStrings);
		}
		timeTwoLines.setParams(timeParams);
		
		// Builds the location text from the event's fields and passes its coordinates with it.
		locationInfo.setLocationInfo(controller, AbstractResourceWithLocation.getLocationString(event), event.latitude, event.longitude);
		
		// Created for every bind, but it gets a title only in the no-course branch; it is applied
		// once at the end.
		UIBCalendar.Params calendarParams = new UIBCalendar.Params(controller.getMainActivity());

		// Without a course the calendar block may show. With a course, the course block replaces
		// it, and the calendar block is always hidden.
		if (course == null) {
			timeTwoLines.setVisible(true);
			courseInfo.setVisible(false);
			dueDate.setVisible(false);
			openTimeInfo.setVisible(false);
			closeTimeInfo.setVisible(false);
			
			if (calendar == null) {
				calendarInfo.setVisible(false);
			}
			else {
				calendarInfo.setVisible(true);
				if (calendar.type == 3) {
					calendarParams.setTitle(controller.getMainActivity().getString(ResourceIds2.calendarTitleType3));
				} 
				else {
					calendarParams.setTitle(calendar.name);
				}
			}
		}
		else {
			UIBCourse.Params courseParams = new UIBCourse.Params(controller.getMainActivity());
			
			// When the course name is empty, the code becomes the title and no description is set;
			// otherwise the name is the title and the code the description.
			if (CommonUtils.isEmpty(course.course_name)) {
				courseParams.setTitle(course.course_code);
			}
			else {
				courseParams.setTitle(course.course_name);
				courseParams.setDescription(course.course_code);
			}
			
			courseInfo.setParams(courseParams);
			courseInfo.setVisible(true);
			calendarInfo.setVisible(false);
			// With a quiz, the due date replaces the normal time block, and open and close times
			// appear only when they are not -1.
			if (quiz == null) {
				timeTwoLines.setVisible(true);
				dueDate.setVisible(false);
				openTimeInfo.setVisible(false);
				closeTimeInfo.setVisible(false);
			}
			else {
				timeTwoLines.setVisible(false);
				dueDate.setVisible(true);
				dueDate.setParams((UIBDueDate.Params) new UIBDueDate.Params(controller.getMainActivity())
						.setTitle(Integer.valueOf(ResourceIds2.dueDateTitle))
						.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(quiz.due_epoch_time))));
				
				if (quiz.open_epoch_time == -1) {
					openTimeInfo.setVisible(false);
				} 
				else {
					openTimeInfo.setParams((UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getMainActivity())
							.setTitle(Integer.valueOf(ResourceIds2.opensTitle))
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(quiz.open_epoch_time))));
					openTimeInfo.setVisible(true);
				}
				
				if (quiz.close_epoch_time == -1) {
					closeTimeInfo.setVisible(false);
				} 
				else {
					closeTimeInfo.setParams((UIBTimeTitled.Params) new UIBTimeTitled.Params(controller.getMainActivity())
							.setTitle(Integer.valueOf(ResourceIds2.closesTitle))
							.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(quiz.close_epoch_time))));
					closeTimeInfo.setVisible(true);
				}
			}
		}
		// Applied even when the calendar block is hidden; in the course branch, the params carry
		// no title.
		calendarInfo.setParams(calendarParams);
		
		// Converts the alert time from seconds to milliseconds but keeps the -1 no-reminder value.
		// For example, 900 becomes 900000, and -1 stays -1.
		long eventReminderMilliseconds = event.alert_time==-1 ? -1 : event.alert_time*1000L;
		reminder.reminderInfo.selectIndexForValue((int)eventReminderMilliseconds);
		
		AnalyticsActionParams analyticsParams = new AnalyticsActionParams(event.id);
		linkPreviews.setParams(new UIBLinkPreviewsGroup.Params(controller.getMainActivity())
			.setLinksMetadataList(event.metadata)
			.setLinkClickAnalyticsActionParams(analyticsParams));
		
		description.setText(event.description);
		description.setLinkClickAnalyticsActionParams(analyticsParams);
		
		// The reminder is hidden on read-only pages and for events whose start is already past. A
		// start of -1 becomes -1000 ms, which is always in the past, so that reminder is hidden
		// too.
		reminder.reminderContainer.setVisibility(isReadOnly || event.start*1000L < System.currentTimeMillis() ? View.GONE : View.VISIBLE);
		
		// Deletion needs both a writable page and the edit page's own check on this event and
		// calendar.
		deleteButton.setVisible(!isReadOnly && UserEventEditPage.canDeleteEvent(eventId, event, calendar));
		
		// The edit button starts hidden in initComponents and appears only once a bind finds the
		// page writable.
		setEditButtonVisible(!isReadOnly);
			
		// Hides the wait view only after all blocks are filled.
		setWaitViewVisible(false);
	}
	
	/**
	 * Adds three notification entries, one per reminder type, all keyed by this eventId, so event,
	 * to-do and exam reminders for this event are all matched.
	 */
	@Override
	protected void getViewedNotification(List returnNotificationsList) {
		returnNotificationsList.add(new SimplePair<>(NotificationHelper.NotificationType.APP_REMINDER_EVENT, eventId));
		returnNotificationsList.add(new SimplePair<>(NotificationHelper.NotificationType.APP_REMINDER_TODO, eventId));
		returnNotificationsList.add(new SimplePair<>(NotificationHelper.NotificationType.APP_REMINDER_EXAM, eventId));
	}
 
	/**
	 * Turns the event's recurrence entries into a weekday set plus the event end in milliseconds,
	 * or null when the event has no recurrence entries.
	 */
	private static WeekdayRecurrence getRecurringDays(UserEvent event) {
		if(event==null)
			return null;
		
		List<RecurringTimeInformation> recurringTimeList = event.recurring_time_info;
		
		// An empty list means a one-off event; bindEventToViews then shows plain start and end
		// times.
		if(recurringTimeList.isEmpty()) return null;
		
		// The end time goes from seconds to milliseconds, for example 1000 becomes 1000000.
		long eventEnd=event.end*1000L;
		
		boolean monday=false;
		boolean tuesday=false;
		boolean wednesday=false;
		boolean thursday=false;
		boolean friday=false;
		boolean saturday=false;
		boolean sunday=false;
		
		// Each entry's day code is mapped to a java.util.Calendar weekday constant. Repeated days
		// only set the same flag again, and codes that match no weekday are ignored. For example,
		// entries for Monday and Wednesday set just those two flags.
		for(RecurringTimeInformation info : recurringTimeList) {
			if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.MONDAY)
				monday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.TUESDAY)
				tuesday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.WEDNESDAY)
				wednesday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.THURSDAY)
				thursday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.FRIDAY)
				friday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.SATURDAY)
				saturday=true;
			else if(UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week) == Calendar.SUNDAY)
				sunday=true;
		}
	
		// Passes the flags in Monday-to-Sunday order after the end time.
		WeekdayRecurrence weekdays =new WeekdayRecurrence(eventEnd,
				monday,
				tuesday,
				wednesday,
				thursday,
				friday,
				saturday,
				sunday);
		
		return weekdays;
	}
	
	/**
	 * Opens the edit page using the id and type of the latest loaded event.
	 */
	@Override
	protected void actionEditButton(ActionCallback onActionComplete){
		UserEvent event = userEvent;
		
		// Before any event is available, the click does nothing and onActionComplete is not run.
		if(event==null)
			return;
		
		// Passes the loaded event's type rather than the constructor's eventType, which may be
		// null.
		openPage(new UserEventEditPage(mainView, event.id,event.type));
		
		onActionComplete.execute();
	}
}

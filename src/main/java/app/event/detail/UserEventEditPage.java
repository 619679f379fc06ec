/*
 * Builds and runs the screen that creates, edits or views a user event. initComponents wires the
 * widgets and default times. initEventData then loads the event when an id is given, and after it
 * the event's calendar and, if one is linked, its course; showEvent and populateFields fill the
 * fields on the UI thread. updateFieldVisibility decides which rows show and which inputs are
 * enabled, from the event type, whether the event has an owner and whether its calendar is an
 * integration calendar. actionValidateButton checks the input and sends a new event, a full update
 * or only a reminder change to the network scheduler, and the static helpers decide on and confirm
 * deletion.
 */
package app.event.detail;

import android.content.res.Resources;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.pagehelpers.LocationPicker;
import app.datetimepicker.EndDateTimePicker;
import app.datetimepicker.LinkedDateTimePickers;
import app.datetimepicker.StartDateTimePicker;
import app.drawable.TouchFeedbackDrawable;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.planner.model.SimpleEventParams;
import app.planner.model.UserEventParams;
import app.resources2.ArrayIds;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.schedule4.CalendarDate;
import app.schedule4.WeekdayRecurrence;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.androidutils.view.uidatainfo.IntegerValueSpinner;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.SchoolCourse;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.RecurringTimeInformation;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import tuple.SimplePair;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public class UserEventEditPage extends SubPage{
	/**
	 * Opens a new type-0 event; a non-null selectedStartTime seeds the start picker, and
	 * initComponents puts the end one hour later.
	 */
	public UserEventEditPage(MainViewController mainView, Long selectedStartTime){
		this(mainView, null, null, selectedStartTime, 0, null, false);
	}
	
	/**
	 * Opens a new event of the given type; a non-null userEventRefId becomes the initial courseId
	 * and keeps the course button disabled, because associateCourseEnabled needs it to be null.
	 */
	public UserEventEditPage(MainViewController mainView, Long selectedStartTime, int userEventType, Long userEventRefId){
		this(mainView, null, null, selectedStartTime, userEventType, userEventRefId, false);
	}
	
	/**
	 * Edits an existing event, which initEventData fetches by id.
	 */
	UserEventEditPage(MainViewController mainView, long userEventId, int userEventType){
		this(mainView, userEventId, null, null, userEventType, null, false);
	}
	
	private UserEventEditPage(MainViewController mainView, Long userEventId, UserEvent userEvent, Long selectedStartTime, 
			int userEventType, Long userEventRefId, boolean readOnly){
		super(mainView);
		this.userEventId = userEventId;
		this.userEvent = userEvent;
		this.selectedStartTime = selectedStartTime;
		this.userEventType = userEventType;
		this.userEventRefId = userEventRefId;
		// 0 means no course throughout the page; for example a ref id of 42 preselects course 42,
		// and null gives 0.
		this.courseId = userEventRefId == null ? 0 : userEventRefId;
		this.readOnly = readOnly;
	}
	
	private final Long userEventId;
	/**
	 * Null until populateFields stores the fetched event; once it is set, actionValidateButton
	 * updates the event instead of creating one.
	 */
	private UserEvent userEvent;
	private final Long selectedStartTime;
	/**
	 * Not final, because populateFields replaces it with the loaded event's type, and that type
	 * then drives validation and visibility.
	 */
	private int userEventType;
	private final Long userEventRefId;
	private Long courseId;
	private final boolean readOnly;
	
	/**
	 * Set by the calendar callback in loadCalendarAndShow; while it is null the event is treated
	 * as not synced.
	 */
	private UserCalendar calendar;
	
	private EditText titleInput;
	private TextView descriptionText;
	private ClickListener descriptionClickListener;
	private View descriptionRow;
	private View allDayRow;
	private OnOffOptionView allDayToggle;
	private CheckedChangeListener allDayToggleListener = null;
	private Button repeatButton;
	private TextView recurrenceSummaryText;
	/**
	 * Null means no recurrence; only updateRecurrenceInfo assigns it.
	 */
	private WeekdayRecurrence recurrenceInfo = null;
	private Button associateCourseButton;
	private View clearRow;
	private IntegerValueSpinner reminderSelector;
	private View dayPickerRow;
	private View editableRow;
	private StartDateTimePicker startDateTimePicker;
	private EndDateTimePicker endDateTimePicker;
	private LinkedDateTimePickers dateRangeLinker;
	private View dateTimeRow;
	private View locationRow;
	private LocationPicker locationPicker;
	private View deleteButton;
	/**
	 * True while populateFields sets widgets from code, so the all-day listener skips its action
	 * callback.
	 */
	private boolean initializing = false;
	
	// Overridden methods
	
	@Override
	public void kill(){
		// Late async results check this flag: showEvent and actionValidateButton return at once
		// after kill.
		killed = true;
		
		// The picker stays null until initComponents creates it.
		if(locationPicker == null){
			return;
		}
		
		locationPicker.reset();
	}
	
	@Override
	protected void getViewedNotification(List<SimplePair> outNotifications){
		// Only an existing event has reminders to mark as viewed; the same id is paired with the
		// event, to-do and exam reminder types.
		if(userEventId != null){
			outNotifications.add(new SimplePair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_EVENT, userEventId));
			outNotifications.add(new SimplePair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_TODO, userEventId));
			outNotifications.add(new SimplePair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.APP_REMINDER_EXAM, userEventId));
		}
	}

	@Override
	public void initComponents(final View view){
		titleInput = view.findViewById(ResourceIds.titleInput);
		
		descriptionText = view.findViewById(ResourceIds.descriptionText);
		descriptionRow = view.findViewById(ResourceIds.descriptionRow);
		descriptionClickListener = new ClickListener(AnalyticsAction.USER_EVENT_DESCRIPTION_CLICK){
			@Override
			public void onClickImpl(View v, ActionCallback callback){
				// A read-only page never opens the dialog, but the callback still runs so the
				// click completes.
				if(readOnly){
					callback.execute();
					return;
				}
				
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
						.setMessage(ResourceIds2.descriptionDialogMessage)
						.setPositiveText(ResourceIds2.descriptionDialogConfirm)
						.setInputHint(ResourceIds2.descriptionDialogHint)
						.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_TEXT_FLAG_MULTI_LINE)
						.setCancelText(ResourceIds2.descriptionDialogCancel)
						.setInputText(descriptionText.getText().toString())
						.setInputCallback(new NullableResultCallback<String>(){
							@Override
							public void result(String newDescription){
								// A null result leaves the previous description unchanged.
								if(newDescription == null){
									return;
								}
									
								descriptionText.setText(newDescription);
							}
						})
				);
				
				callback.execute();
			}
		};
		
		allDayRow = view.findViewById(ResourceIds.allDayRow);
		allDayToggle = (OnOffOptionView)view.findViewById(ResourceIds.allDayToggle);
		
		View recurringOptionsButton = view.findViewById(ResourceIds.recurringOptionsButton);
		recurrenceSummaryText = view.findViewById(ResourceIds.recurrenceSummaryText);
		
		dayPickerRow = view.findViewById(ResourceIds.dayPickerRow);
		editableRow = view.findViewById(ResourceIds.editableRow);
		clearRow = view.findViewById(ResourceIds.clearRow);
		
		associateCourseButton = view.findViewById(ResourceIds.associateCourseButton);
		associateCourseButton.setText(ResourceIds2.associateCourse);
		associateCourseButton.setOnClickListener(new ClickListener(AnalyticsAction.ASSOCIATE_SCHOOL_COURSE_BUTTON){
			@Override
			public void onClickImpl(View v, ActionCallback callback){
				// The course page reports its choice through onCourseSelected, and a null choice
				// clears the association.
				openPage(new CourseSelectPage(mainView){
					@Override
					protected void onCourseSelected(SchoolCourse course){
						if(course == null){
							// Set to 0L, not null, so the clear-row check and the extra id sent on
							// save both see no course.
							courseId = 0L;
							associateCourseButton.setText(ResourceIds2.associateCourse);
						} else{
							courseId = course.id;
							associateCourseButton.setText(course.course_code);
						}
					}
				});
				
				callback.execute();
			}
		});
		
		// Labels and values come from paired array resources; selectIndexForValue picks the entry
		// whose value matches.
		reminderSelector = new IntegerValueSpinner(controller.getMainActivity(), view, 
				ResourceIds.reminderSelectorContainer, ResourceIds.reminderSelectorText, 
				ArrayIds.reminderLabels, ArrayIds.reminderValues,
				AnalyticsAction.REMINDER_VALUE_SELECTED);
		// Only new events get a default here; existing events take their saved reminder in
		// populateFields.
		if(userEventId == null){
			// Default reminder: one day before for to-dos and exams, one hour before otherwise
			if(UserEvent.UserEventType.isTodo(userEventType)){
				reminderSelector.selectIndexForValue(86400000);
			} else if(userEventType == 12){
				reminderSelector.selectIndexForValue(86400000);
			} else{
                reminderSelector.selectIndexForValue(3600000);
			}
		}
		
		locationRow = view.findViewById(ResourceIds.locationRow);
		locationPicker = new LocationPicker(mainView, this, view,
				ResourceIds.locationPicker, null, null, null);
		
		recurringOptionsButton.setOnClickListener(new ClickListener(AnalyticsAction.RECURRING_OPTIONS_BUTTON){
			@Override
			public void onClickImpl(View v, ActionCallback callback){
				UiUtils.hideKeyboard(controller.getMainActivity(), view);
				
				// The recurrence page starts from the current start time and the current
				// recurrence, which may be null.
				openPage(new RecurringTimesPage(mainView, startDateTimePicker.getTimeInMillis(), recurrenceInfo){
					@Override
					protected void onRecurrenceSelected(WeekdayRecurrence newRecurranceInfo){
						// Going through updateRecurrenceInfo checks the choice against the start
						// time and moves the end picker.
						updateRecurrenceInfo(newRecurranceInfo);
					}
				});
				
				callback.execute();
			}
		});

		deleteButton = view.findViewById(ResourceIds.deleteButton);
		// The listener is attached here; updateFieldVisibility shows the button once the event and
		// calendar allow deletion.
		if(!readOnly){
			deleteButton.setOnClickListener(new ClickListener(AnalyticsAction.DELETE_USER_EVENT_BUTTON){
				@Override
				public void onClickImpl(View v, ActionCallback callback){
					// The permission checks run again with the fields as they stand when the
					// button is clicked, because the button's visibility may have been set before
					// the event and calendar loaded.
					deleteEventIfAllowed(mainView, UserEventEditPage.this, userEventId, userEvent, calendar);
					
					callback.execute();
				}
			});
		} else{
			deleteButton.setVisibility(View.GONE);
		}
		
		GregorianCalendar defaultStart;
		GregorianCalendar defaultEnd;
		// With no preset start, the date comes from the clock scheduler's today, and the start and
		// end hours come from the current hour plus one and plus two.
		if(selectedStartTime == null){
			int defaultStartTime = new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 1;
			int defaultEndTime = new GregorianCalendar().get(Calendar.HOUR_OF_DAY) + 2;
			CalendarDate selectedDate = controller.getSyncService().getClockScheduler().getToday();
			defaultStart = new GregorianCalendar(selectedDate.year, selectedDate.month, selectedDate.day);
			defaultStart.set(GregorianCalendar.HOUR, defaultStartTime);
			
			defaultEnd = new GregorianCalendar(selectedDate.year, selectedDate.month, selectedDate.day);
			defaultEnd.set(GregorianCalendar.HOUR, defaultEndTime);
		} else{
			// A preset start keeps its minute, and the end is one hour later on the same day, for
			// example 14:30 gives 15:30; a start at 23:30 gives hour 24, which the lenient
			// calendar rolls to 00:30 on the next day.
			defaultStart = new GregorianCalendar();
			defaultStart.setTimeInMillis(selectedStartTime);
			
			defaultEnd = new GregorianCalendar(defaultStart.get(GregorianCalendar.YEAR), defaultStart.get(GregorianCalendar.MONTH), defaultStart.get(GregorianCalendar.DAY_OF_MONTH));
			defaultEnd.set(GregorianCalendar.HOUR_OF_DAY, defaultStart.get(GregorianCalendar.HOUR_OF_DAY) + 1);
			defaultEnd.set(GregorianCalendar.MINUTE, defaultStart.get(GregorianCalendar.MINUTE));
		}

		startDateTimePicker = new StartDateTimePicker(controller.getMainActivity(), defaultStart, view);
		repeatButton = (Button)view.findViewById(ResourceIds.repeatButton);
		endDateTimePicker = new EndDateTimePicker(controller.getMainActivity(), defaultEnd, view);
		// The linker ties the end picker to the start picker until all-day turns linking off.
		dateRangeLinker = new LinkedDateTimePickers(startDateTimePicker, endDateTimePicker);
		dateRangeLinker.setListener(new LinkedDateTimePickers.ChangeListener(){
			@Override
			public void onStartChanged(){
				// Applying the current recurrence again checks that a moved start is still not
				// after the recurrence end and refreshes the summary; with no recurrence there is
				// nothing to check.
				if(recurrenceInfo != null) updateRecurrenceInfo(recurrenceInfo);
			}
			@Override
			public void onEndChanged(){}
		});

		dateTimeRow = view.findViewById(ResourceIds.dateTimeRow);
		allDayToggleListener = new CheckedChangeListener(AnalyticsAction.USER_EVENT_ALL_DAY_TOGGLE){
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback callback){
				// All-day hides the times and unlinks the pickers, and unchecking it restores
				// both.
				startDateTimePicker.setTimeVisible(!isChecked);
				endDateTimePicker.setTimeVisible(!isChecked);
				dateRangeLinker.setLinked(!isChecked);
				
				if (!initializing) {
					callback.execute();
				}
			}
		};
		
		// initEventData may finish asynchronously, so this first visibility pass sees no loaded
		// event; populateFields runs updateFieldVisibility again once the data arrives.
		initEventData();
		updateFieldVisibility();
	}
	
	@Override
	protected int getTitleStringResId(){
		return ResourceIds2.userEventPageTitle;
	}

	@Override
	protected void actionValidateButton(final ActionCallback callback){
		// A killed page ignores the button and does not run the callback.
		if(killed) return;
		
		// These early returns show an alert and do not run the callback, so the page stays open
		// for correction.
		if(titleInput.getText().length() == 0){
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setTitle(ResourceIds2.titleMissing));
			return;
		}
		
		// Exams (type 12) and type 8 events need a course
		if(userEventType == 8 || userEventType == 12){
			// Null and 0 both count as no course.
			if(courseId == null || courseId == 0){
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setTitle(ResourceIds2.courseMissing));
				return;
			}
		}
		
		boolean allDay = allDayToggle.isChecked();
		
		// For example, an all-day start picked at 14:30 becomes the start of that day, as
		// CommonUtils computes it, plus 1000 ms.
		long startTime = adjustAllDayMillis(startDateTimePicker.getTimeInMillis(), allDay);
		List<RecurringTimeInformation> recurrence;
		long endTime;
		if(UserEvent.UserEventType.isTodo(userEventType)){
			// To-do items end when they start
			endTime = startTime;
			recurrence = null;
		} else{
			if(recurrenceInfo == null){
				endTime = endDateTimePicker.getTimeInMillis();
				recurrence = null;
			} else{
				// With a recurrence, the end is the end picker's hour and minute on the date held
				// in recurrenceInfo.startTime, which updateRecurrenceInfo keeps no earlier than
				// the start; the weekly slots get the start and end times of day in seconds.
				Calendar end = new GregorianCalendar();
				end.setTimeInMillis(recurrenceInfo.startTime);
				end.set(Calendar.HOUR_OF_DAY, endDateTimePicker.getHour());
				end.set(Calendar.MINUTE, endDateTimePicker.getMinute());
				
				endTime = end.getTimeInMillis();
				recurrence = recurrenceInfo.toRecurringTimes(CommonUtils.getTimeOfDayInSeconds(startTime), CommonUtils.getTimeOfDayInSeconds(endDateTimePicker.getTimeInMillis()));
			}
		}
		// The end is adjusted after the branch, so to-do, plain and recurring ends all follow the
		// same all-day rule.
		endTime = adjustAllDayMillis(endTime, allDay);

		// Events without an owner only allow changing the reminder
		if(userEvent != null && userEvent.user_id == 0){
			// Only the reminder is sent, keyed by the known id; the page closes without waiting
			// for a result and without showing the wait view.
			if(userEventId != null){
				controller.getSyncService().getNetworkScheduler().saveUserEvent((SimpleEventParams) new SimpleEventParams(userEventId)
					.setDurationMillis((Integer)reminderSelector.getSelectedValue())
				);
			}
			closeSubPage();
			callback.execute();
			return;
		}
		
		// The wait view stays up until the network callback runs; a null event hides it but leaves
		// the page open.
		setWaitViewVisible(true);
		
		if(userEvent == null){
			// With no loaded event the page creates a new one, and the course id is sent as the
			// extra id even when it is 0.
			controller.getSyncService().getNetworkScheduler().addEventAsync((UserEventParams) new UserEventParams(userEventType, titleInput.getText().toString(), startTime, endTime)
				.setAllDay(allDay)
				.setSubtitle(descriptionText.getText().toString())
				.setDays(recurrence)
				.setDurationMillis((Integer)reminderSelector.getSelectedValue())
				.setNotes(locationPicker.getLocationName())
				.setLatitude(locationPicker.getLatitude())
				.setLongitude(locationPicker.getLongitude())
				.setExtraId(courseId)
				.setSource(new NullableResultCallback<UserEvent>(){
					@Override
					public void result(UserEvent event){
						setWaitViewVisible(false);
						if(event == null) return;
						
						closeSubPage();
					}
				})
			);
		} else{
			// A loaded event is updated by its own id; types 36 and 3 send a null extra id, and
			// other types send the course id or 0.
			controller.getSyncService().getNetworkScheduler().saveUserEvent((SimpleEventParams) new SimpleEventParams(userEvent.id)
				.setName(titleInput.getText().toString())
				.setSubtitle(descriptionText.getText().toString())
				.setAllDay(allDay)
				.setStartTime(startTime)
				.setEndTime(endTime)
				.setDurationMillis((Integer)reminderSelector.getSelectedValue())
				.setDays(recurrence)
				.setNotes(locationPicker.getLocationName())
				.setLatitude(locationPicker.getLatitude())
				.setLongitude(locationPicker.getLongitude())
				.setExtraId(userEventType == 36 || userEventType == 3 ? null : (courseId == null ? 0L : courseId))
				.setSource(new NullableResultCallback<UserEvent>(){
					@Override
					public void result(UserEvent event){
						setWaitViewVisible(false);
						if(event == null) return;
						
						closeSubPage();
					}
				})
			);
		}
		
		// Runs as soon as the request is queued, before its result arrives.
		callback.execute();
	}
	
	/**
	 * When both ends of an all-day event fall on the same day, they map to the same instant.
	 */
	private static long adjustAllDayMillis(long dueTimeInMillis, boolean isAllDay){
		// All-day times are moved to one second after the start of their day
		return isAllDay ? CommonUtils.getStartOfDayMillis(dueTimeInMillis) + 1000L : dueTimeInMillis;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext(){
		// Maps the type, and whether the event is new or edited, to an analytics screen; to-dos
		// and types 12 and 36 have their own screens, a new type-0 event has one, and every other
		// case counts as user event edit.
		if(UserEvent.UserEventType.isTodo(userEventType)){
			if(userEventId == null) {
				return Screen.ADD_TO_DO;
			} else{
				return Screen.DUE_DATE_EDIT;
			}
		} else if(userEventType == 12 || userEventType == 36){
			if(userEventId == null) {
				return Screen.NEW_EXAM;
			} else {
				return Screen.EXAM_EDIT;
			}
		} else if(userEventType == 0 &&	userEventId == null){
			return Screen.ADD_USER_EVENT;
		} else{
			return Screen.USER_EVENT_EDIT;
		}
	}

	@Override
	public int getLayoutID(){
		return LayoutIds.userEventEditPage;
	}
	
	@Override
	public void viewAdded(){
		super.viewAdded();
		
		// Only a brand-new event, with neither an id nor a loaded event, puts the keyboard on the
		// title.
		if(userEvent == null && userEventId == null){
			UiUtils.focusAndFill(controller.getMainActivity(), titleInput);
		}
	}

	/**
	 * Set by kill and read by showEvent and actionValidateButton.
	 */
	private boolean killed = false;
	
	// Internal methods

	final void showEvent(final UserEvent event, String courseLabel){
		// Reached on the UI thread from configureTitleAndHints or CourseSelectRunnable. alert_time
		// is in seconds, so for example 3600 becomes 3600000 ms, the one-hour reminder value.
		if(killed) return;
		
		long reminderTimeInMillis;
		if(event == null){
			reminderTimeInMillis = -1;
		} else{
			reminderTimeInMillis = event.alert_time * 1000L;
		}
		populateFields(event, reminderTimeInMillis, courseLabel);
	}
	
	private void populateFields(UserEvent userEvent, long reminderTimeInMillis, String courseLabel){
		// The course label is set even for a null event, so a new event with a preset course still
		// shows its code.
		associateCourseButton.setText(courseLabel);
		
		if(userEvent == null) return;
		
		// Raised before the toggle changes so the all-day listener treats the change as set by
		// code.
		initializing = true;
		this.userEvent = userEvent;
		userEventType = userEvent.type;
		
		allDayToggle.setChecked(userEvent.is_all_day);
		
		// start and end are epoch seconds, which toCalendar turns into milliseconds.
		startDateTimePicker.setDateTime(toCalendar(userEvent.start));
		endDateTimePicker.setDateTime(toCalendar(userEvent.end));
		titleInput.setText(userEvent.title);
		if(CommonUtils.isEmpty(userEvent.description)){
			descriptionText.setText("");
		} else{
			descriptionText.setText(userEvent.description);
		}
		
		// Cast to int to match the spinner's integer values; the -1 for a missing event never
		// reaches this line, because a null event returns earlier.
		reminderSelector.selectIndexForValue((int)reminderTimeInMillis);
		
		locationPicker.setLocation(userEvent.location, userEvent.latitude, userEvent.longitude);
		
		// Rebuilding the recurrence and passing it through updateRecurrenceInfo also checks it,
		// sets the summary text and may move the end picker.
		WeekdayRecurrence recurrence = buildRecurrenceInfo(userEvent);
		updateRecurrenceInfo(recurrence);
		
		updateFieldVisibility();
		setWaitViewVisible(false);
		
		initializing = false;
	}
	
	private void loadCalendarAndShow(final UserEvent event){
		// A new event has no calendar to load, so it goes straight to the UI-thread refresh with
		// null.
		if(event == null){
			refreshOnUiThread(null);
			return;
		}
		
		// The calendar is stored before the refresh so updateFieldVisibility can later tell
		// whether the event is synced; a null calendar counts as not synced.
		controller.getSyncService().getClockScheduler().getUserCalendar(event.calendar_id, new NullableResultCallback<UserCalendar>(){
			@Override
			public void result(UserCalendar result){
				calendar = result;
				refreshOnUiThread(event);
			}
		});
	}
	
	private void refreshOnUiThread(final UserEvent event){
		// The callers run inside scheduler callbacks, so the widget work is posted to the UI
		// thread.
		controller.getMainActivity().runOnUiThread(new Runnable(){
			@Override
			public void run(){
				configureTitleAndHints(event);
			}
		});
	}
	
	private void initEventData(){
		// In create mode there is nothing to fetch, so the wait view is hidden here and the page
		// keeps the defaults from initComponents.
		if(userEventId == null){
			setWaitViewVisible(false);
			loadCalendarAndShow(userEvent);
			return;
		}
		if(userEvent == null){
			// In edit mode the event is fetched by id, then its calendar; a null event still
			// reaches configureTitleAndHints, which then shows the unloaded-event title.
			controller.getSyncService().getClockScheduler().getUserEvent(userEventId, new NullableResultCallback<UserEvent>(){
				@Override
				public void result(UserEvent event){
					loadCalendarAndShow(event);
				}
			});
		} else{
			loadCalendarAndShow(userEvent);
		}
	}
	
	private void configureTitleAndHints(UserEvent newUserEvent){
		// Title, hint and start label follow the page's type when creating and the loaded event's
		// type when editing; types 8 and 13 share one date label.
		if(userEventId == null){
			if(userEventType == 12){
				setTitleComponentText(ResourceIds2.addExamTitle);
				titleInput.setHint(ResourceIds2.examTitleHint);
				startDateTimePicker.setLabel(ResourceIds2.startDateLabel);
			} else if(userEventType == 13){
				setTitleComponentText(ResourceIds2.addType13EventTitle);
				titleInput.setHint(ResourceIds2.type13EventTitleHint);
				startDateTimePicker.setLabel(ResourceIds2.type8And13DateLabel);
			} else if(userEventType == 8){
				setTitleComponentText(ResourceIds2.addType8EventTitle);
				titleInput.setHint(ResourceIds2.type8EventTitleHint);
				startDateTimePicker.setLabel(ResourceIds2.type8And13DateLabel);
			} else{
				setTitleComponentText(ResourceIds2.addEventTitle);
				titleInput.setHint(ResourceIds2.eventTitleHint);
				startDateTimePicker.setLabel(ResourceIds2.startDateLabel);
			}
		} else{
			if(newUserEvent == null){
				setTitleComponentText(ResourceIds2.editUnloadedEventTitle);
				titleInput.setHint(ResourceIds2.eventTitleHint);
				startDateTimePicker.setLabel(ResourceIds2.startDateLabel);
			} else{
				if(newUserEvent.type == 12){
					setTitleComponentText(ResourceIds2.editExamTitle);
					titleInput.setHint(ResourceIds2.examTitleHint);
					startDateTimePicker.setLabel(ResourceIds2.startDateLabel);
				} else if(newUserEvent.type == 13){
					setTitleComponentText(ResourceIds2.editType13EventTitle);
					titleInput.setHint(ResourceIds2.type13EventTitleHint);
					startDateTimePicker.setLabel(ResourceIds2.type8And13DateLabel);
				} else if(newUserEvent.type == 8){
					setTitleComponentText(ResourceIds2.editType8EventTitle);
					titleInput.setHint(ResourceIds2.type8EventTitleHint);
					startDateTimePicker.setLabel(ResourceIds2.type8And13DateLabel);
				} else{
					setTitleComponentText(ResourceIds2.editEventTitle);
					titleInput.setHint(ResourceIds2.eventTitleHint);
					startDateTimePicker.setLabel(ResourceIds2.startDateLabel);
				}
			}
		}
		
		final long courseId;
		// A new event keeps a preset course only for to-dos and type 12. A loaded event takes
		// extra_id for to-dos and types 12 and 15, takes ref_id for type 36, and otherwise gets 0.
		if(newUserEvent == null){
			if(!UserEvent.UserEventType.isTodo(userEventType) && userEventType != 12){
				courseId = 0L;
			}else{
				courseId = UserEventEditPage.this.courseId == null || UserEventEditPage.this.courseId == 0 ? 0 : UserEventEditPage.this.courseId;
			}
		} else{
			if((UserEvent.UserEventType.isTodo(newUserEvent.type) || newUserEvent.type == 12 || newUserEvent.type == 15) && newUserEvent.extra_id != 0){
				courseId = newUserEvent.extra_id;
			} else if(newUserEvent.type == 36 && newUserEvent.ref_id != 0){
				courseId = newUserEvent.ref_id;
			} else{
				courseId = 0L;
			}
		}
		// Written back so validation, saving and the clear row all use the resolved id.
		UserEventEditPage.this.courseId = courseId;
		
		final String defaultCourseLabel = controller.getMainActivity().getString(ResourceIds2.associateCourse);
		
		// With no course the event shows at once; otherwise the course is fetched, and
		// CourseSelectCallback shows its code, or the default label if the lookup returns null.
		if(courseId == 0){
			showEvent(newUserEvent, defaultCourseLabel);
		}else{
			controller.getSyncService().getClockScheduler().getCourse(courseId, new CourseSelectCallback(this, defaultCourseLabel, newUserEvent));
		}
	}
	
	/**
	 * Takes epoch seconds, so for example 1000 becomes 1000000 ms.
	 */
	private GregorianCalendar toCalendar(long start){
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTimeInMillis(start * 1000L);
		return cal;
	}
	
	private void updateFieldVisibility(){
		// An integration calendar marks the event as synced, which turns off most editing and
		// hides the validate button.
		boolean syncedEvent = calendar != null && UserCalendar.isIntegrationCalendar(calendar.type);
		
		boolean titleEnabled = false;
		boolean associateCourseEnabled = false;
		boolean editable;

		// By default the location row shows only when the loaded event has a non-zero coordinate
		// or a non-blank location name; some branches below override this.
		boolean locationVisible = userEvent != null
				&& (userEvent.latitude != 0.0 || userEvent.longitude != 0.0 || !CommonUtils.isBlank(userEvent.location));
		boolean allDayToggleVisible = false;
		boolean dateTimeRowVisible = false;
		boolean descriptionVisible = false;
		boolean descriptionDisplayed = false;
		
		boolean selectLocationVisible=false;
		boolean allDayToggleEnabled=false;
		boolean timePickersEnabled=false;
		
		editable = !readOnly;
		
		boolean reminderEnabled = !syncedEvent;
		boolean dayRecurranceVisible = false;
		
		boolean clearRowVisible = false;
		boolean descriptionEmpty = CommonUtils.isEmpty(descriptionText.getText().toString());
		
		boolean validateVisible = !readOnly && !syncedEvent;
		
		// Branch order matters: an owner-less event takes precedence over every type check, and
		// type 12 is tested before the isTodo check.
		if(userEvent != null && userEvent.user_id == 0){
			// Events without an owner can't be edited
			allDayToggleVisible = !UserEvent.UserEventType.isTodo(userEventType) && userEvent.is_all_day;
			dateTimeRowVisible = !UserEvent.UserEventType.isTodo(userEventType);
			descriptionVisible = !descriptionEmpty;
		} else if(userEventType == 12){
			titleEnabled = !syncedEvent;
			associateCourseEnabled = !syncedEvent && userEventRefId == null;

			locationVisible = true;
			descriptionVisible = !descriptionEmpty || !syncedEvent;
			descriptionDisplayed = !syncedEvent;
			clearRowVisible = true;
			selectLocationVisible = !syncedEvent;
			allDayToggleEnabled = !syncedEvent;
			timePickersEnabled = !syncedEvent;
			allDayToggleVisible = true;
			dateTimeRowVisible = true;
		} else if(userEventType == 36){
			descriptionVisible = !descriptionEmpty;
			clearRowVisible = true;
			allDayToggleVisible = true;
			dateTimeRowVisible = true;
		} else if(userEventType == 3){
			descriptionVisible = !descriptionEmpty;
			allDayToggleVisible = true;
			dateTimeRowVisible = true;
		} else if(UserEvent.UserEventType.isTodo(userEventType)){
			titleEnabled = !syncedEvent;
			associateCourseEnabled = !syncedEvent && userEventRefId == null;

			locationVisible = false;
			descriptionVisible = !descriptionEmpty || !syncedEvent;
			descriptionDisplayed = !syncedEvent;
			clearRowVisible = userEvent == null || userEvent.type == 8;
			timePickersEnabled = !syncedEvent;
		} else if(userEventType == 15){
			// Type 15 hides the editable row and the validate button but keeps the date row.
			editable = false;
			locationVisible = false;
			validateVisible = false;
			clearRowVisible = true;
			dateTimeRowVisible = true;
		} else{
			titleEnabled = !syncedEvent;
			locationVisible = true;
			descriptionVisible = !descriptionEmpty || !syncedEvent;
			descriptionDisplayed = !syncedEvent;
			selectLocationVisible = !syncedEvent;
			allDayToggleVisible = true;
			allDayToggleEnabled = !syncedEvent;
			timePickersEnabled = !syncedEvent;
			dateTimeRowVisible = true;
			dayRecurranceVisible = !syncedEvent;
		}
		
		// An enabled title is single-line at a fixed height; a disabled one wraps with content
		// height.
		ViewGroup.LayoutParams layoutParams = titleInput.getLayoutParams();
		if(titleEnabled){
			titleInput.setEnabled(true);
			titleInput.setSingleLine(true);
			layoutParams.height = controller.getMainActivity().getResources().getDimensionPixelSize(DimenIds.titleInputHeight);
		} else{
			titleInput.setEnabled(false);
			titleInput.setSingleLine(false);
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		titleInput.setLayoutParams(layoutParams);
		
		editableRow.setVisibility(editable ? View.VISIBLE : View.GONE);
		if(!readOnly){
			deleteButton.setVisibility(canDeleteEvent(userEventId, userEvent, calendar) ? View.VISIBLE : View.GONE);
		}
	
		reminderSelector.setEnabled(reminderEnabled);
		dayPickerRow.setVisibility(dayRecurranceVisible ? View.VISIBLE : View.GONE);

		// The clear row needs its flag and also either an editable course button or a chosen
		// course; a null courseId also counts as chosen, because it does not equal 0L.
		clearRow.setVisibility(clearRowVisible && (associateCourseEnabled || !Long.valueOf(0L).equals(courseId))? View.VISIBLE : View.GONE);
		associateCourseButton.setEnabled(associateCourseEnabled);

		if (locationVisible) {
			locationRow.setVisibility(View.VISIBLE);
			locationPicker.setSelectButtonEnabled(selectLocationVisible);
		} else{
			locationRow.setVisibility(View.GONE);
		}
		if (allDayToggleVisible) {
			allDayRow.setVisibility(View.VISIBLE);
			
			allDayToggle.setEnabled(allDayToggleEnabled);
			// The all-day listener is attached only here, the first time the row is shown.
			allDayToggle.setOnCheckedChangeListener(allDayToggleListener);
		} else {
			allDayRow.setVisibility(View.GONE);
		}
		startDateTimePicker.setButtonsEnabled(timePickersEnabled);
		endDateTimePicker.setButtonsEnabled(timePickersEnabled);
		dateTimeRow.setVisibility(dateTimeRowVisible ? View.VISIBLE : View.GONE);
		
		descriptionRow.setVisibility(descriptionVisible ? View.VISIBLE : View.GONE);
		if(descriptionVisible){
			if(descriptionDisplayed){
				// A clickable description gets touch feedback and the edit dialog, while a
				// display-only one gets a flat background and no click listener.
				TouchFeedbackDrawable.createRaisedDefault(descriptionRow);
			} else{
				descriptionRow.setBackgroundResource(ColorIds.descriptionRowBackground);
			}
			descriptionRow.setOnClickListener(descriptionDisplayed ? descriptionClickListener : null);
		}
		
		setValidateButtonVisible(validateVisible);
	}
	
	private WeekdayRecurrence buildRecurrenceInfo(UserEvent event){
		// event.recurring_time_info must be non-null; an empty list means no recurrence.
		if(event == null) return null;
		
		List<RecurringTimeInformation> recurringTimes = event.recurring_time_info;
		if(recurringTimes.isEmpty()) return null;
		
		// The recurrence end is the event's end, converted from seconds.
		long endMillis = event.end * 1000L;
		boolean monday = false;
		boolean tuesday = false;
		boolean wednesday = false;
		boolean thursday = false;
		boolean friday = false;
		boolean saturday = false;
		boolean sunday = false;
		for(RecurringTimeInformation info : recurringTimes){
			// Day codes are mapped to Calendar constants; any other value sets no day, and a
			// repeated day only sets the same flag again.
			int day = UserEvent.getGregorianCodeFromDayCode(info.recurring_day_of_week);
			if(day == Calendar.MONDAY){
				monday = true;
			} else if(day == Calendar.TUESDAY){
				tuesday = true;
			} else if(day == Calendar.WEDNESDAY){
				wednesday = true;
			} else if(day == Calendar.THURSDAY){
				thursday = true;
			} else if(day == Calendar.FRIDAY){
				friday = true;
			} else if(day == Calendar.SATURDAY){
				saturday = true;
			} else if(day == Calendar.SUNDAY){
				sunday = true;
			}
		}
		return new WeekdayRecurrence(endMillis, monday, tuesday, wednesday, thursday, friday, saturday, sunday);
	}
	
	private void updateRecurrenceInfo(WeekdayRecurrence newRecurrenceInfo){
		// True only when switching between no recurrence and some recurrence, so the end picker
		// moves only then; applying the same or another non-null recurrence leaves it alone.
		boolean hasDaysRecurranceChanged = (newRecurrenceInfo == null && recurrenceInfo != null) || (newRecurrenceInfo != null && recurrenceInfo == null);
		recurrenceInfo = newRecurrenceInfo;
		
		Resources res = mainView.getController().getMainActivity().getResources();
		if(recurrenceInfo == null){
			recurrenceSummaryText.setText(res.getText(ResourceIds2.noRecurrence));
			repeatButton.setVisibility(View.VISIBLE);
			if(hasDaysRecurranceChanged){
				// End one hour after the start time, on the start day
				int hour = startDateTimePicker.getHour() + 1;
				int minute = startDateTimePicker.getMinute();
				
				GregorianCalendar toSet = new GregorianCalendar();
				toSet.setTimeInMillis(startDateTimePicker.getTimeInMillis());
				toSet.set(GregorianCalendar.DAY_OF_MONTH, startDateTimePicker.getDay());
				toSet.set(GregorianCalendar.HOUR_OF_DAY, hour);
				toSet.set(GregorianCalendar.MINUTE, minute);
				
				
				endDateTimePicker.setDateTime(toSet);
			}
		} else if(startDateTimePicker.getTimeInMillis() > recurrenceInfo.startTime){
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity()).setTitle(ResourceIds2.recurrenceEndsBeforeStart));
			updateRecurrenceInfo(null);
			return;
		} else{
			// INVISIBLE keeps the repeat button's space in the layout while a recurrence is set.
			repeatButton.setVisibility(View.INVISIBLE);
			if(hasDaysRecurranceChanged){
				// Keep the end time of day, on the day after the end picker's day
				int hour = endDateTimePicker.getHour();
				int minute = endDateTimePicker.getMinute();
				
				GregorianCalendar toSet = new GregorianCalendar();
				toSet.setTimeInMillis(startDateTimePicker.getTimeInMillis());
				// The day is applied on top of the start picker's month and year; for example, an
				// end picker on day 10 at 17:00 gives day 11 at 17:00 in the start's month, and
				// day 31 plus one rolls into the next month.
				toSet.set(GregorianCalendar.DAY_OF_MONTH, endDateTimePicker.getDay()+1);
				toSet.set(GregorianCalendar.HOUR_OF_DAY, hour);
				toSet.set(GregorianCalendar.MINUTE, minute);
				
				endDateTimePicker.setDateTime(toSet);
			}
			
			
			// The summary shows the start date to the recurrence end date, then the repeat days.
			String days = newRecurrenceInfo == null ? "" : RETimeFormatter.getDaysListToString(res, newRecurrenceInfo.weekdayCodes);
			String datePart = RETimeFormatter.dateToString(
					controller.getMainActivity(), 
					RETimeFormatter.Timestamp.fromMillis(startDateTimePicker.getTimeInMillis()))
				+ " - "
				+ (newRecurrenceInfo != null ? RETimeFormatter.dateToString(
						controller.getMainActivity(), 
						RETimeFormatter.Timestamp.fromMillis(newRecurrenceInfo.startTime)) 
					: "");
			
			String recurrenceFrequencyPart = res.getText(ResourceIds2.recurrenceRepeatsOn) + " " + days;
			
			recurrenceSummaryText.setText(datePart + "\n" + recurrenceFrequencyPart);
		}
	}

	// Static methods
	/*
	 * 	the given date (or now) at the next hour; a given date counts from 7 o'clock
	 */
	public static long dateToMillis(CalendarDate selectedDate1) {
		int year, day, month, hour;
		
		if(selectedDate1 == null) {
			Calendar selectedDate2 = new GregorianCalendar();
			
			year  = selectedDate2.get(Calendar.YEAR);
			month = selectedDate2.get(Calendar.MONTH);
			day   = selectedDate2.get(Calendar.DAY_OF_MONTH);
			hour  = selectedDate2.get(Calendar.HOUR_OF_DAY);
		} else {
			year  = selectedDate1.year;
			month = selectedDate1.month;
			day   = selectedDate1.day;
			hour  = 7;
		}
		
		// For example, null at 14:20 gives today at 15:00, and a given date gives 08:00 on that
		// date; hour 23 plus one gives 24, which rolls to 00:00 on the next day.
		GregorianCalendar t = new GregorianCalendar(year, month, day);
		t.set(GregorianCalendar.HOUR_OF_DAY, hour + 1);
	
		return t.getTimeInMillis();
	}
	
	static void deleteEventIfAllowed(MainViewController mainView, SubPage owner, Long userEventId, UserEvent userEvent, UserCalendar calendar){
		// Repeats the checks of canDeleteEvent when the button is clicked; if any check fails the
		// method returns without a dialog.
		if(userEventId == null || userEvent == null) return;
		if((userEvent.user_id == 0 && userEvent.calendar_id == 0) || userEvent.user_id == 0){
			return;
		}
		if(calendar != null && UserCalendar.isIntegrationCalendar(calendar.type)){
			return;
		}
		
		confirmDeleteEvent(mainView, owner, userEvent);
	}
	
	private static void confirmDeleteEvent(final MainViewController mainView, final SubPage owner, final UserEvent userEvent){
		if(userEvent == null) return;
		
		final Runnable yesAction = new Runnable(){
			@Override
			public void run(){
				// The wait view is hidden again whatever the outcome, and only success closes the
				// owner page.
				owner.setWaitViewVisible(true);
				
				mainView.getController().getSyncService().getNetworkScheduler().deleteEventAsync(userEvent.id, new ResultCallback<Boolean>(){
					@Override
					public void result(Boolean success){
						owner.setWaitViewVisible(false);
						if(success){
							owner.closeSubPage();
						}
					}
				});
			}
		};
		
		int title = ResourceIds2.deleteEventTitle;
		int confirmationTextResId = ResourceIds2.deleteEventMessage;
		int yesButtonText = ResourceIds2.deleteEventConfirm;
		
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(mainView.getController().getMainActivity())
				.setTitle(title)
				.setMessage(confirmationTextResId)
				.setPositiveText(yesButtonText)
				.setPositiveRunnable(yesAction)
		);
	}
	
	static boolean canDeleteEvent(final Long userEventId, UserEvent userEvent, UserCalendar calendar){
		// Deletion needs a known id, a loaded event, an owner (user_id not 0) and a calendar that
		// is not an integration calendar; a null calendar passes.
		if(userEventId == null || userEvent == null) return false;
		if((userEvent.user_id == 0 && userEvent.calendar_id == 0) || userEvent.user_id == 0){
			return false;
		}
		if(calendar != null && UserCalendar.isIntegrationCalendar(calendar.type)){
			return false;
		}
		return true;
	}
}

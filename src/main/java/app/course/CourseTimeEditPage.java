/*
 * Sub-page for adding a course's class times, or for viewing and editing existing ones.
 * initComponents fills the form from the given times: days come from every entry, while start/end
 * time, location, section title and editability come from the first entry, with 9:00–10:00 as the
 * default. The validate action turns the form into one SchoolCourseTime per selected day. Deleting
 * passes an empty list instead. Either way, the new list and the original list go to the abstract
 * saveCourseTimes, and then the page closes.
 */
package app.course;

import android.view.View;
import android.view.ViewGroup;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.theme.ThemeColors;
import app.pagehelpers.CalendarFormFields;
import app.pagehelpers.LocationPicker;
import app.datetimepicker.EndDateTimePicker;
import app.datetimepicker.LinkedDateTimePickers;
import app.datetimepicker.StartDateTimePicker;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.SchoolCourseTime;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.DaysOfWeekSelectionView;

import java.util.ArrayList;
import java.util.List;

public abstract class CourseTimeEditPage extends SubPage {
	/**
	 * Each day code from the selection view is passed through
	 * UserEvent.getDayCodeFromGregorianCode.
	 */
	private final static DaysOfWeekSelectionView.DayCodeConverter dayCodeConverter = new DaysOfWeekSelectionView.DayCodeConverter() {
		@Override
		public int convert(int day_code) {
			return UserEvent.getDayCodeFromGregorianCode(day_code);
		}
	};
	
	/**
	 * Null means no calendar exists yet. The page then shows the calendar form, and the saved
	 * times carry calendar id 0.
	 */
	private final Long calendarId;
	private final long courseId;
	/**
	 * An empty list means a new entry is being added.
	 */
	private final List<SchoolCourseTime> courseTimes;
	
	private DaysOfWeekSelectionView daysOfWeekView;
	private StartDateTimePicker startTimePicker;
	private EndDateTimePicker endTimePicker;
	private CalendarFormFields dateTimeFieldView;
	private LocationPicker locationView;
	
	CourseTimeEditPage(MainViewController controller, Long calendarId, long courseId, List<SchoolCourseTime> courseTimes) {
		super(controller);
		this.calendarId = calendarId;
		this.courseId = courseId;
		this.courseTimes = courseTimes;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.courseTimeEditPage;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.addClassTimeTitle;
	}
	
	@Override
	public void initComponents(View contentView) {
		// dateTimeFieldView stays null when a calendar id is given, and actionValidateButton
		// relies on that to skip building a calendar.
		if (calendarId == null) {
			dateTimeFieldView = new CalendarFormFields(controller, null, contentView.findViewById(ResourceIds.calendarFormContainer));
		} else {
			contentView.findViewById(ResourceIds.calendarFormSection).setVisibility(View.GONE);
		}
		
		final View detailsView = contentView.findViewById(ResourceIds.classTimeDetailsContainer);
		final View timesView = contentView.findViewById(ResourceIds.classTimeScheduleContainer);
		
		final String titleText = buildTitleText();
		if (titleText != null) {
			setTitleComponentText(titleText);
		}

		daysOfWeekView = timesView.findViewById(ResourceIds.daysOfWeekSelectionView);
		daysOfWeekView.setDayCodeConverter(dayCodeConverter);
		
		// Only the first existing entry seeds the time and location fields. All entries share
		// them, since the save step writes the same values for every day.
		final SchoolCourseTime existingTime = courseTimes.isEmpty() ? null : courseTimes.get(0);
		int startHour = 9;
		int startMinute = 0;
		int endHour = 10;
		int endMinute = 0;
		boolean isDate = false;
		
		if (existingTime != null) {
			final List<Integer> courseDaysOfWeek = new ArrayList<>();
			for (final SchoolCourseTime courseTime : courseTimes) courseDaysOfWeek.add(courseTime.day_of_week);
			daysOfWeekView.setSelectedDaysCodeList(courseDaysOfWeek);
			
			// start_time and end_time are seconds since midnight. For example, 34200 gives
			// 34200/3600 = 9 hours and (34200/60)%60 = 570%60 = 30 minutes, so 9:30.
			startHour = existingTime.start_time/3600;
			startMinute = (existingTime.start_time/60)%60;
			endHour = existingTime.end_time/3600;
			endMinute = (existingTime.end_time/60)%60;
			
			// A day code of -1 marks a date-based entry, and for that case the whole time
			// container is hidden below.
			isDate = courseDaysOfWeek.contains(-1);
		}
		
		startTimePicker = new StartDateTimePicker(controller.getMainActivity(), startHour, startMinute, timesView);
		endTimePicker = new EndDateTimePicker(controller.getMainActivity(), endHour, endMinute, timesView);
		// The linking object is created only for its effect on the two pickers and is not kept.
		new LinkedDateTimePickers(startTimePicker, endTimePicker);
		
		if (isDate) {
			timesView.setVisibility(View.GONE);
		} else {
			timesView.setVisibility(View.VISIBLE);
		}
		
		// The location picker is built only while the page is still alive. kill() resets it only
		// if it exists.
		if (!killed) {
			final String location;
			final Double latitude;
			final Double longitude;
			if (existingTime == null) {
				location = null;
				latitude = null;
				longitude = null;
			} else {
				location = existingTime.location;
				latitude = existingTime.latitude;
				longitude = existingTime.longitude;
			}
			locationView = new LocationPicker(mainView, this, detailsView, ResourceIds.locationField, location, latitude, longitude);
		}
		
		// The delete section only makes sense for times that already exist.
		if (courseTimes.isEmpty()) {
			detailsView.findViewById(ResourceIds.deleteSection).setVisibility(View.GONE);
		} else {
			detailsView.findViewById(ResourceIds.deleteButton).setOnClickListener(new ClickListener(AnalyticsAction.CLASS_TIME_DETAILS_DELETE) {
				@Override
				public void onClickImpl(View v, ActionCallback actionCallback) {
					confirmDeleteCourseTime();
					actionCallback.execute();
				}
			});
		}
		
		// In read-only mode, saving is hidden, inputs are disabled, and the edit button is removed
		// from its parent rather than just hidden.
		if (!isEditable()) {
			setValidateButtonVisible(false);
			
			daysOfWeekView.setEditable(false);
			timesView.findViewById(ResourceIds.startTimeField).setEnabled(false);
			timesView.findViewById(ResourceIds.endTimeField).setEnabled(false);
			detailsView.findViewById(ResourceIds.editHintView).setVisibility(View.GONE);
			
			final View delBtn = detailsView.findViewById(ResourceIds.editButton);
			((ViewGroup) delBtn.getParent()).removeView(delBtn);
			detailsView.findViewById(ResourceIds.editFooterView).setVisibility(View.GONE);
		}
	}
	
	private String buildTitleText() {
		// With no entries or no section name, this returns null, so the page keeps its default
		// title.
		if (courseTimes == null || courseTimes.isEmpty()) {
			return null;
		}
		final String sectionName = courseTimes.get(0).section_name;
		if (sectionName == null || sectionName.isEmpty()) {
			return null;
		}
		return controller.getMainActivity().getString(ResourceIds2.sectionPrefix) + " " + sectionName;
	}
	
	// Only course times added by a user (non-zero added_user_id) can be edited; new ones always can.
	private boolean isEditable() {
		// A null or empty list counts as a new entry.
		if (courseTimes == null || courseTimes.isEmpty()) {
			return true;
		}
		final long added_user_id = courseTimes.get(0).added_user_id;
		return (added_user_id != 0L);
	}
	
	@Override
	protected void actionValidateButton(ActionCallback actionCallback) {
		// This is checked again here even though the button is hidden for read-only pages.
		if (!isEditable()) {
			return;
		}
		
		final UserCalendar calendarTmp;
		if (dateTimeFieldView == null) {
			calendarTmp = null;
		} else {
			final String name = dateTimeFieldView.getName();
			// A new calendar needs a name. Without one, an alert is shown and nothing is saved.
			if (CommonUtils.isEmpty(name)) {
				UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
						.setTitle(ResourceIds2.calendarNameMissing)
				);
				return;
			}
			Integer selectedColor = dateTimeFieldView.getSelectedColor();
			// With no color picked, the theme's main color is used instead.
			if (selectedColor == null) {
				selectedColor = ThemeColors.getMainColor(controller.getMainActivity());
			}
			
			// Millisecond bounds are divided by 1000 to store seconds, and the id is 0 for a
			// calendar not yet created.
			calendarTmp = new UserCalendar(0L, 1, dateTimeFieldView.getStartMillis()/1000L, dateTimeFieldView.getEndMillis()/1000L,
					name, "", UiUtils.toHexString(selectedColor));
		}
		
		final List<SchoolCourseTime> courseTimesToSave = new ArrayList<>();
		
		// This is the inverse of the split in initComponents. For example, 9:30 gives 9*3600 +
		// 30*60 = 34200.
		final int startTime = startTimePicker.getHour()*3600 + startTimePicker.getMinute()*60;
		final int endTime = endTimePicker.getHour()*3600 + endTimePicker.getMinute()*60;
		final String location = locationView.getLocationName();
		final Double latitude = locationView.getLatitude();
		final Double longitude = locationView.getLongitude();
		// One entry is made per selected day, all sharing the same times and location. A missing
		// latitude or longitude is stored as 0.
		for (final int day_of_week: daysOfWeekView.getSelectedDaysCodeList()) {
			courseTimesToSave.add(new SchoolCourseTime(0L, calendarId == null ? 0L : calendarId.longValue(), courseId, 1, -1L, -1L,
					startTime, endTime, day_of_week, location, latitude == null ? 0D : latitude.doubleValue(), longitude == null ? 0D : longitude.doubleValue()));
		}
		
		// With no day selected, an alert is shown and the page stays open without saving.
		if (courseTimesToSave.isEmpty()) {
			UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
					.setTitle(ResourceIds2.noDaySelected)
			);
			return;
		}
		
		// The save happens before the page closes, and the callback runs last.
		saveCourseTimes(calendarTmp, courseTimesToSave, courseTimes);
		
		closeSubPage();
		
		actionCallback.execute();
	}
	
	@Override
	public synchronized void kill() {
		// The base page is killed first, and then the location picker is reset if one was created.
		super.kill();
		
		if (locationView != null) locationView.reset();
	}
	
	private void confirmDeleteCourseTime() {
		UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getMainActivity())
				.setTitle(ResourceIds2.deleteClassTimeTitle)
				.setMessage(ResourceIds2.deleteClassTimeMessage)
				.setPositiveText(ResourceIds2.deleteLabel)
				.setPositiveRunnable(new Runnable() {
					@Override
					public void run() {
						// Deletion reuses the save path with no calendar and an empty new list, so
						// the old times are replaced by nothing.
						saveCourseTimes(null, new ArrayList<SchoolCourseTime>(), courseTimes);
						
						closeSubPage();
					}
				})
		);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ADD_CLASS_TIME;
	}
	
	/**
	 * Subclasses persist the change. They receive the new calendar or null, the entries to store,
	 * and the original entries being replaced.
	 */
	protected abstract void saveCourseTimes(UserCalendar userCalendar, List<SchoolCourseTime> newCoursesTimes, List<SchoolCourseTime> oldCourseTimes);
}

/*
 * Shows the settings subpage for one subscribed calendar and lets the user unsubscribe from it.
 * The unsubscribe click hands a delete or save to the network scheduler. Schedule events then
 * refresh the page, and onRefresh first reloads the calendar from the clock scheduler.
 * refreshUIRun closes the page once the calendar is gone or unsubscribed, shows the wait view
 * while a change is pending, and otherwise fills in the title.
 */
package app.calendar2;

import android.view.View;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.events3.NoOpEventListener;
import app.planner.model.CalendarUpdateParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class CalendarSettingsPage extends SubPage {
	/**
	 * The id and type are kept apart from calendar because onRefresh replaces calendar with a
	 * lookup result that may be null, and the click handler still needs them.
	 */
	private final long calendarId;
	private final int calendarType;
	private UserCalendar calendar;
	
	public CalendarSettingsPage(MainViewController controller, UserCalendar calendar) {
		super(controller);
		this.calendarId   = calendar.id;
		this.calendarType = calendar.type;
		
		this.calendar = calendar;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CALENDAR_SETTINGS;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.subpage_calendar_settings;
	}
	
	@Override
	public void initComponents(View rootView) {
		rootView.findViewById(ResourceIds.calendar_settings_unsubscribe_button).setOnClickListener(new ClickListener(AnalyticsAction.CALENDAR_DETAILS_UNSUBSCRIBE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				setWaitViewVisible(true);
				
				// Integration calendars are deleted and the page closes at once. Other calendars
				// are saved with completed set to false, and the wait view stays up until a
				// refresh finds them unsubscribed and closes the page.
				if (UserCalendar.isIntegrationCalendar(calendarType)) {
					controller.getSyncService().getNetworkScheduler().deleteCalendar(calendarId);
					closeSubPage();
				} else
					controller.getSyncService().getNetworkScheduler().saveCalendar(new CalendarUpdateParams(calendarId).setCompleted(false));
				actionCallback.execute();
			}
		});
		
		setValidateButtonVisible(false);
		
		addScheduleListener(new NoOpEventListener() {
			@Override
			public void onTimeUpdated(long departmentId, boolean hasDepartmentName) {
				// Time updates for any other calendar id are ignored.
				if (departmentId != calendarId) return;
				
				refreshUI();
			}
			
			@Override
			public void onRefresh() {
				calendar = controller.getSyncService().getClockScheduler().findUserCalendar(calendarId);
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIRun() {
		// A calendar that the lookup no longer finds, or that is no longer subscribed, closes the
		// page.
		if (calendar == null || !calendar.is_subscribed) {
			closeSubPage();
			return;
		}
		
		// While a change for this calendar is pending, the wait view stays up and the title is
		// left as it is.
		if (controller.getSyncService().getNetworkScheduler().isPendingCalendar(calendar.id)) {
			setWaitViewVisible(true);
			return;
		}
		
		setTitleComponentText(calendar.name);
		setValidateButtonVisible(calendar.is_subscribed);
		
		setWaitViewVisible(false);
	}
}

package app.calendar2;

import android.view.View;
import android.widget.CompoundButton;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.CheckedChangeListener;
import com.jalladex.androidutils.view.uicomponents.OnOffOptionView;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;

import java.util.List;
import java.util.Set;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.permissions.PermissionStates;
import app.resources2.ResourceIds2;
import app.settings.ToggleOptionPage;
import notificationsettings.OnOffOptionRows;

public class SyncCalendarsPage extends ToggleOptionPage {

	
	public SyncCalendarsPage(MainViewController mainView) {
		super(mainView);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_CALENDARS_TO_SYNC_WITH_SYSTEM;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.syncCalendarsTitle;
	}

	@Override
	protected void initComponents(View rootView) {
		super.initComponents(rootView);
		refreshUI();
	}

	@Override
	protected boolean isOptionOn() {
		return !controller.getSettingsService().getDestSystemCalIds().isEmpty();
	}

	@Override
	protected void onOptionToggled(boolean newCheckedState) {
		// Switching on stores nothing by itself; the set only gains keys when individual rows are
		// checked.
		if (!newCheckedState) {
			controller.getSettingsService().clearDestSystemCalIds();
			refreshUI();
		}
	}
	
	@Override
    public void viewAdded() {
        super.viewAdded();
        // The first runnable runs on grant and does nothing; the second runs on refusal and closes
        // the page.
        controller.getMainActivity().getPermissionsManager().requestPermission(PermissionStates.Permission.CALENDAR_PERMISSION, true, controller.getPermissionRequestContext(), new Runnable() {
            @Override
            public void run() {
                // permission granted: nothing to do
            }
        }, new Runnable() {
            @Override
            public void run() {
                closeSubPage();
            }
        });
    }
	
	@Override
	protected void refreshUIImpl(final Runnable onDone) {
		// The calendar list is read on the calling thread, while the views are built on the UI
		// thread, after which onDone is run.
		final List<UserCalendar> list = controller.getSyncService().getClockScheduler().getUserCalendars();
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				populateCalendarToggles(controller.getSettingsService().getDestSystemCalIds(), list);
				onDone.run();
			}
		});
	}

	private void populateCalendarToggles(Set<String> selectedIds, List<UserCalendar> calendarList) {
		// Old rows are removed first so that each refresh does not add duplicates.
		optionsContainer.removeAllViews();
		// A null calendar list leaves the container empty, without even the three fixed rows.
		if (calendarList != null) {
			addCalendarToggle(selectedIds, "MY_EVENTS", controller.getMainActivity().getString(ResourceIds2.myEventsLabel));
			addCalendarToggle(selectedIds, "MY_TODOS", controller.getMainActivity().getString(ResourceIds2.myTodosLabel));
			addCalendarToggle(selectedIds, "MY_EXAMS", controller.getMainActivity().getString(ResourceIds2.myExamsLabel));
			
			for (UserCalendar calendar : calendarList) {
				// Only types 1, 10, 5, 6 and integration calendar types get a row; calendars of
				// other types cannot be linked from here.
				if (calendar.type == 1 || calendar.type == 10 
						|| calendar.type == 5 || calendar.type == 6 ||
						UserCalendar.isIntegrationCalendar(calendar.type)) {
					addCalendarToggle(selectedIds, Long.toString(calendar.id), calendar.name);
				}
			}
		}
	}

	private void addCalendarToggle(Set<String> selectedIds, final String calendarIdKey, String calendarName) {
		final OnOffOptionView onOffOptionRow = OnOffOptionRows.createOnOffRow(controller, optionsContainer, calendarName);
		// The checked state is set before the listener is attached, so the initial state is not
		// written back to settings or logged.
		onOffOptionRow.setChecked(selectedIds.contains(calendarIdKey));
		onOffOptionRow.setOnCheckedChangeListener(new CheckedChangeListener(AnalyticsAction.CALENDAR_SYSTEM_LINK_TOGGLE) {
			@Override
			protected void onCheckedChangedImpl(CompoundButton buttonView, boolean isChecked, ActionCallback logging) {
				// Each toggle updates the stored set immediately, adding or removing only this
				// row's key.
				if (isChecked) {
					controller.getSettingsService().addDestSystemCalId(calendarIdKey);
				} else {
					controller.getSettingsService().removeDestSystemCalId(calendarIdKey);
				}
			}
		});
		
	}

}

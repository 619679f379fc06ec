/*
 * Lists the entries of one calendar's schedule and scrolls once to the first upcoming entry.
 * Subclasses decide how an entry is timed and drawn. String items are skipped when times are
 * compared. The calendar comes from the owning details page. Each refresh fetches the calendar
 * again from the clock scheduler and, on the UI thread, toggles the settings button and the
 * not-subscribed hint. It then runs onDone and makes the scroll attempt.
 */
package app.calendar2;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.events3.NoOpEventListener;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.planner.model.CalendarUpdateParams;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.List;

public abstract class ScheduleListPage extends SubPage {
	/**
	 * Holds a copy of the constructor's items, so later changes to the caller's list do not reach
	 * the adapter.
	 */
	private final List<Object> items = new ArrayList<Object>();
	private final CalendarDetailsPage detailsPage;
	
	private ListView listView;
	private View hintView;
	
	/**
	 * Set on the first scroll attempt that finds a list view, so later refreshes keep the user's
	 * position.
	 */
	private boolean scrollDone = false;
	
	ScheduleListPage(MainViewController controller, CalendarDetailsPage detailsPage, List<?> items) {
		super(controller);
		this.detailsPage = detailsPage;
		this.items.addAll(items);
	}
	
	private StyledArrayAdapter createAdapter() {		
		return new StyledArrayAdapter(controller.getMainActivity(), android.R.layout.simple_list_item_1, items) {
			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);
				return createItemView(item, convertView);
			}
		};
	}
	
	private void scrollToCurrentItem() {
		if (listView == null || scrollDone) // safe guard to avoid scrolling more than once
			return;
		scrollDone = true;
		
		// Defaults to the last item. For example, with items ["Mon", A at now minus 1h, B at now
		// plus 1h], A is in the past and B is the first future item, so the position is 2. If
		// every entry is past, the position is the last index, and for an empty list it is -1.
		int scrollToPosition = items.size() - 1;
		long currentTime = System.currentTimeMillis();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof String) continue;
			long time = getItemTime(item);
			
			if (time > currentTime) {
				scrollToPosition = i;
				break;
			}
		}
		
		final int position = scrollToPosition;
		// Posting queues the selection on the list view's UI thread after the current work.
		listView.post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(position);
			}
		});
	}
	
	@Override
	protected void actionSettingsButton(ActionCallback actionCallback) {
		UserCalendar calendar = detailsPage.getCalendar();
		// Without a calendar from the details page, the settings page is not opened and the
		// callback is not executed.
		if (calendar == null) return;
		
		openPage(new CalendarSettingsPage(mainView, calendar));
		actionCallback.execute();
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.subpage_schedule_list;
	}
	
	@Override
	protected void initComponents(View rootView) {
		setSettingsButtonVisible(detailsPage.hasGroup());
		
		listView = (ListView)rootView.findViewById(ResourceIds.schedule_list_view);
		hintView = rootView.findViewById(ResourceIds.schedule_not_subscribed_container);
		
		rootView.findViewById(ResourceIds.schedule_add_to_timetable_button).setOnClickListener(new ClickListener(AnalyticsAction.ADD_TO_TIMETABLE_BUTTON) {
			@Override
			public void onClickImpl(View v, ActionCallback actionCallback) {
				// Marks the calendar as completed. The hint and button only change when the
				// following refresh event arrives.
				controller.getSyncService().getNetworkScheduler().saveCalendar(new CalendarUpdateParams(detailsPage.getCalendarId()).setCompleted(true));
				actionCallback.execute();
			}
		});
		
		listView.setAdapter(createAdapter());
		addScheduleListener(new NoOpEventListener() {
			@Override
			public void onRefresh() {
				refreshUI();
			}
		});
		
		refreshUI();
	}
	
	@Override
	protected void refreshUIImpl(final Runnable onDone) {
		UserCalendar calendar = detailsPage.getCalendar();
		// With no calendar, the method returns without running onDone.
		if (calendar == null) return;
		
		// The lookup is asynchronous, so all view changes are moved to the UI thread.
		controller.getSyncService().getClockScheduler().getUserCalendar(calendar.id, new NullableResultCallback() {
			public void handleCalendar(final UserCalendar calendar) {
				controller.getMainActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						setSettingsButtonVisible(calendar != null);
						// The hint stays visible unless the calendar is found and subscribed.
						hintView.setVisibility(calendar != null && calendar.is_subscribed ? View.GONE : View.VISIBLE);
						
						onDone.run();
						// Runs after onDone; scrollDone limits it to one effective scroll.
						scrollToCurrentItem();
					}
				});
			}

			@Override
			public void result(Object result) {
				handleCalendar((UserCalendar) result);
			}
		});
	}
	
	/**
	 * Used only for non-String items to find the first one later than the current time in
	 * milliseconds.
	 */
	protected abstract long getItemTime(Object item);
	
	protected abstract View createItemView(Object item, View convertView);
}

/*
 * Loads a user's calendar and the user events attended in it, then builds the rows shown by the
 * base list page. loadData requests the calendar. CalendarCallback then requests attended events
 * for the same calendarId, and ResourcesCallback passes the calendar name and events to
 * buildSummary. The resulting pair goes to the callback given to loadData. A null calendar or a
 * null event list ends the chain with a null result.
 */
package com.jalladex.view.page.attendance;

import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;

import app.analytics.Screen;
import app.json.NullableResultCallback;
import app.schedule4.CalendarDate;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * The page in charge of displaying attended events for a user and a calendar
 */
public class AttendanceSummaryPage extends AttendanceListPage {

	final long calendarId;

	public AttendanceSummaryPage(final MainViewController controller, final long calendarId) {
		super(controller);
		this.calendarId = calendarId;
	}

	static class CalendarCallback extends GetRequestCallBack<UserCalendar> {
		final AttendanceSummaryPage summaryPage;
		final NullableResultCallback<SimplePair> callback;

		CalendarCallback(final AttendanceSummaryPage summaryPage, final NullableResultCallback<SimplePair> callback) {
			this.summaryPage = summaryPage;
			this.callback = callback;
		}

		@Override
		protected void requestResult(final UserCalendar calendar) {
			// A missing calendar stops the chain here, so the attended-events request is never
			// sent.
			if (null == calendar) {
				callback.result(null);
				return;
			}

			summaryPage.controller.getServerRequests()
					.getAttendedUserEventsForCalendar(summaryPage.calendarId, new ResourcesCallback(this, calendar));
		}

		static class ResourcesCallback extends GetRequestCallBack<ResourcesListResource<UserEvent>> {
			final CalendarCallback calendarCallback;
			final UserCalendar calendar;

			ResourcesCallback(final CalendarCallback calendarCallback, final UserCalendar calendar) {
				this.calendarCallback = calendarCallback;
				this.calendar = calendar;
			}

			@Override
			protected void requestResult(final ResourcesListResource<UserEvent> resource) {
				// The calendar captured by the first callback supplies the title, so the summary
				// is labelled with the calendar's name.
				calendarCallback.callback.result(calendarCallback.summaryPage.buildSummary(calendar.name, resource));
			}
		}
	}

	/**
	 * Sorts the events newest first, in place, then walks them. A day header string is inserted
	 * before the first event of each calendar day, followed by the event itself. For example,
	 * events at day A 10:00, day A 09:00 and day B 08:00 give [header A, e1, e2, header B, e3]. If
	 * any event has an attendance duration, the summed duration is inserted as a Long at index 0.
	 */
	final SimplePair buildSummary(final String title, final ResourcesListResource<UserEvent> resource) {
		if (null == resource) {
			return null;
		}

		Collections.sort(resource.resourcesList, NEWEST_FIRST);

		final ArrayList<Object> summary = new ArrayList<>();
		CalendarDate lastDate = null;
		long total = 0;
		boolean timeSpentValid = false;
		for (final UserEvent userEvent : resource.resourcesList) {
			// check_in_time_epoch is in seconds; multiplying by 1000 gives milliseconds, so 1000
			// becomes 1000000.
			final long timeInCheckIn = userEvent.check_in_time_epoch * 1000l;
			final CalendarDate eventCalendarDate = new CalendarDate(timeInCheckIn);
			// The headers are correct only because of the earlier sort, which makes events from
			// the same day contiguous.
			if (null == lastDate || !lastDate.equals(eventCalendarDate)) {
				// new date
				summary.add(RETimeFormatter.calendarDayHeaderToString(controller.getActivity(),
						RETimeFormatter.Timestamp.fromMillis(timeInCheckIn)));
			}

			if (UIBAttendanceTimeSpent.hasAttendanceDuration(userEvent)) {
				total += UIBAttendanceTimeSpent.calculateEntryAttendedTime(userEvent);
				timeSpentValid = true;
			}

			lastDate = eventCalendarDate;
			summary.add(userEvent);
		}

		// The total is prepended only when at least one event had a duration. Otherwise the first
		// element is a header string, or the list is empty.
		if (timeSpentValid) {
			summary.add(0, total);
		}

		return new SimplePair(title, summary);
	}

	/**
	 * Comparing e1 to e0, rather than e0 to e1, gives descending check-in time.
	 */
	private static final Comparator NEWEST_FIRST = new Comparator<UserEvent>() {
		@Override
		public int compare(final UserEvent e0, final UserEvent e1) {
			return Long.compare(e1.check_in_time_epoch, e0.check_in_time_epoch);
		}

	};

	//========= Overriding ==============================================================================================

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_CALENDAR_ATTENDANCE_SUMMARY;
	}

	@Override
	protected void loadData(final NullableResultCallback callback) {
		controller.getServerRequests().getUserCalendar(calendarId, new CalendarCallback(this, callback));
	}

}

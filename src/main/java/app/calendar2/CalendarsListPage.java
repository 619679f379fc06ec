/*
 * Lists calendars in a pull-to-refresh recycler view, one icon row per calendar, where tapping a
 * row opens a CalendarDetailsPage for that calendar's id. The mode field chooses the source: mode
 * 2 fetches calendars by type in one unpaged request, and any other mode fetches school calendars
 * page by page. The list reloads whenever the model reports an error and, in mode 2 only, when the
 * schedule refreshes.
 */
package app.calendar2;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBLeftIconRowItem;

import paging.ListCallback;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.events3.NoOpEventListener;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

public class CalendarsListPage extends SubPage {
	private ResourceUIBlockListAdapter adapter;
	/**
	 * Chooses both the page title and the value sent to either API request.
	 */
	private final int calendarId;
	private final int mode;

	public CalendarsListPage(MainViewController mainView, int calendarId, int mode) {
		super(mainView);
		this.calendarId = calendarId;
		this.mode = mode;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SCHOOL_CALENDARS_LIST;
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.calendarsListPage;
	}

	@Override
	protected int getTitleStringResId() {
		// Only values 6 and 5 have title strings; any other value returns -1.
		switch (calendarId) {
			case 6:
				return ResourceIds2.calendarsOfType6Title;
			case 5:
				return ResourceIds2.calendarsOfType5Title;
			default:
				return -1;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void initComponents(View rootView) {
		REPullRecyclerView recyclerView = rootView.findViewById(ResourceIds.calendarsRecyclerView);
		recyclerView.setAdapter(adapter = new ResourceUIBlockListAdapter(mainView.getController().getMainActivity(), recyclerView, UIBLeftIconRowItem.Params.class) {

			@Override
			protected long getIdOf(Object object) {
				// Adapter items are assumed to be UserCalendar objects; the id becomes the row's
				// stable id.
				UserCalendar calendar = (UserCalendar) object;
				return calendarIdOf(calendar);
			}

			@Override
			protected AbstractUIBParams toParams(Object object) {
				UserCalendar calendar = (UserCalendar) object;
				return createParams(calendar);
			}

			@Override
			protected void requestPage(final int start, int maxResults, final ListCallback callback) {
				// mode 2 loads the whole list at once, so only the first page gets a result
				if (mode == 2) {
					CalendarsListPage.this.controller.getApiClient().getUserCalendarsByType(calendarId, new GetRequestCallBack<ResourcesListResource>() {
						@Override
						protected void requestResult(ResourcesListResource resource) {
							// The unpaged request returns every calendar, so only the page
							// starting at 1 takes the result; any other start calls clearList
							// rather than handing the same full list over again.
							if (start == 1) {
								callback.setResult(resource);
							} else {
								callback.clearList();
							}
						}
					});
				} else {
					CalendarsListPage.this.controller.getApiClient().getSchoolCalendars(calendarId, start, maxResults, new GetRequestCallBack<ResourcesListResource>() {
						@Override
						protected void requestResult(ResourcesListResource resource) {
							// In paged mode each response goes straight to the callback, including
							// a null one.
							callback.setResult(resource);
						}
					});
				}
			}

			protected long calendarIdOf(UserCalendar calendar) {
				return calendar.id;
			}
			
			// The row carries the calendar as its associated object, and its click handler opens
			// the details page and logs the calendar id.
			protected AbstractUIBParams createParams(final UserCalendar calendar) {
				return new UIBLeftIconRowItem.Params(CalendarsListPage.this.controller.getMainActivity())
						.setIconImageResId(DrawableIds.calendarIcon)
						.setTitle(calendar.name)
						.setDescription(calendar.description)
						.setAssociatedObject(calendar)
						.setOnClickListener(new ClickListener(AnalyticsAction.ROW_SELECTION) {
							@Override
							public void onClickImpl(final View v, ActionCallback logging) {
								CalendarsListPage.this.openPage(new CalendarDetailsPage(CalendarsListPage.this.mainView, calendar.id));
								logging.executeWithExtra(calendar.id);
							}
						});
			}
		});

		// Any model error triggers a full reload of the list.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onError() {
				refreshUI();
			}
		});

		addScheduleListener(new NoOpEventListener() {
			@Override
			public void onRefresh() {
				// Only the unpaged type list reacts to schedule refreshes; paged school calendars
				// are left as they are.
				if (mode == 2) {
					refreshUI();
				}
			}
		});

		refreshUI();
	}

	@Override
	public void refreshUI() {
		// Reloading is delegated entirely to the adapter, which requests pages again through
		// requestPage.
		adapter.refresh();
	}

}

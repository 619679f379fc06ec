/*
 * Shows advisors grouped by course calendar in a pull-to-refresh list. Each row is either a
 * calendar-name string acting as a header or an Advisor. initComponents builds a paging adapter
 * whose fetchRange loads the course calendars, requests each calendar's advisors one after another
 * while blocking on each request, and passes the flattened header-plus-advisors list to
 * finishLoad. Tapping an advisor opens the contact dialog from showContactOptions. refreshUI
 * reloads that adapter, so it can only run after initComponents has created it.
 */
package app.store.list;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.ResultCallback;
import app.listing.ListRowFactory;
import app.listing.PagingListAdapter;
import app.listing.RowOptions;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.filter.CalendarFilter;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.studentlifemobileapi.resource.Advisor;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserCalendar;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UserRowFactory;

import java.util.ArrayList;
import java.util.List;

public class AdvisorListPage extends SubPage {
	
	private PagingListAdapter adapter;
	
	public AdvisorListPage(MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.ADVISORS;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.advisorList;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.resourceId2131820657;
	}

	@Override
	protected void initComponents(View view){
		final PullToRefreshListViewContainer pullToRefreshListView = (PullToRefreshListViewContainer) view.findViewById(ResourceIds.resourceId2131821834);
		adapter = new PagingListAdapter(controller.getActivity(), pullToRefreshListView) {
			
			@Override
			protected long getRowId(Object item) {
				// Header rows are the calendar-name strings, so their id comes from the text's
				// hash. Any item that is neither an Advisor nor a String gets 0.
				if (item instanceof Advisor)
					return ((Advisor) item).id;
				else if (item instanceof String)
					return item.hashCode();
				else
					return 0;
			}
			
			@Override
			protected void fetchRange(final int offset, final int limit, final Runnable onSuccess, final Runnable onFailure) {
				// The calendars are loaded synchronously and passed straight into result(), so the
				// whole fetch, including the blocking waits below, runs on whatever thread calls
				// fetchRange.
				new ResultCallback<List<UserCalendar>>() {

					@Override
					public void result(List<UserCalendar> result) {
						List<Object> items = new ArrayList<>();
						// get result for each
						for (UserCalendar calendar:result) {
							// A fresh list for each calendar, filled by the callback below. A null
							// response leaves it empty, which drops that calendar from the list.
							final List<Advisor> calendarResult = new ArrayList<>();
							GetRequestCallBack requestCallback = new GetRequestCallBack<ResourcesListResource>() {

								@Override
								protected void requestResult(ResourcesListResource r) {
									if (r != null)
										calendarResult.addAll(r.resourcesList);
								}
							};
							// Every calendar's request uses the same offset and limit that the
							// adapter asked for.
							controller.getServerRequests().getAdvisors(offset, limit, calendar.id, requestCallback);
							// need to wait for one before going to next
							requestCallback.waitForRequestCompletion();
							// Only calendars with at least one advisor get a header. For example,
							// calendar A with two advisors and calendar B with none produce [A,
							// advisor1, advisor2]. Waiting above is what makes calendarResult
							// complete before this check and keeps calendars in their loaded
							// order.
							if (!calendarResult.isEmpty()) {
								items.add(calendar.name);
								items.addAll(calendarResult);
							}
						}
						finishLoad(offset, limit, onSuccess, onFailure, items);
					}
				}.result(controller.getSyncService().getClockScheduler().loadCalendars(new CalendarFilter().setCoursesOnly(true)));
			}
		
			@Override
			protected boolean isSelectable(int position) {
				Object o = getItem(position);
				if (o instanceof Advisor) {
					Advisor advisor = (Advisor) o;
					// Only advisors with a phone or an email can be selected, which matches the
					// items showContactOptions can offer.
					return !CommonUtils.isEmpty(advisor.phone) || !CommonUtils.isEmpty(advisor.email);
				} else {
					return false;
				}
			}
			
			@Override
			public int getItemViewType(int position) {
				Object item = getItem(position);
				// Any item that is not an Advisor is treated as a header string, hence the two
				// view types.
				if (item instanceof Advisor)
					return 0;
				else // String title
					return 1;
			}

			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			@Override
			protected View createItemView(int position, Object item, ViewGroup parent, View convertView){
				Object o = getItem(position);
				if (o instanceof Advisor) {
					Advisor advisor = (Advisor) o;

					List<String> contacts = new ArrayList<>();
					if (!CommonUtils.isEmpty(advisor.phone))
						contacts.add(advisor.phone);
					if (!CommonUtils.isEmpty(advisor.email))
						contacts.add(advisor.email);

					// A phone and an email become two lines of extra text. An advisor with neither
					// gets a null extra.
					String extra = contacts.isEmpty() ? null : CommonUtils.joinWithSeparator(contacts, "\n");
					RowOptions rowOptions = new RowOptions().setDescription(advisor.name).setExtra(extra);
					
					return UserRowFactory.inflateRow(controller, convertView, parent, rowOptions);
					
				} else {
					return ListRowFactory.bindSimpleRow(new ListRowFactory.SimpleRowHolder.Builder(controller.getActivity()).withTitle(o.toString()), convertView, parent);
				}
			}

			@Override
			protected int getPageSize() {
				// The adapter is told that pages are as large as an int allows.
				return Integer.MAX_VALUE;
			}
		};
		
		pullToRefreshListView.setAdapter(adapter);
		pullToRefreshListView.getListView().setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {

			@Override
			protected void onItemClickImpl(@SuppressWarnings("rawtypes") AdapterView parent, View view, int position, long identifier, ActionCallback actCB) {
				Object item = pullToRefreshListView.getListView().getItemAtPosition(position);
				// Header rows are ignored. For an advisor, the contact dialog opens and the
				// row-selection action is reported with the advisor's id.
				if (! (item instanceof Advisor))
					return;
				
				Advisor advisor = (Advisor) item;
				showContactOptions(controller, advisor);
				actCB.executeWithExtra(advisor.id);
			}
		});
		
		// Starts the first load now that the adapter is attached to the list.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		adapter.refresh();
	}
	
	/**
	 * Builds a centered multi-choice dialog with a titled header. A call item is added only when
	 * the advisor has a phone, and an email item only when they have an email. Each item's
	 * runnable hands that value to the controller.
	 */
	public static void showContactOptions(MainActivityController controller, Advisor a) {
		UiUtils.MultiChoiceBuilder builder = new UiUtils.MultiChoiceBuilder(controller.getActivity(), UiUtils.MultiChoiceStyle.MULTI_CHOICE_DIALOG_STYLE_CENTERED);
		builder.setTitle(ResourceIds2.resourceId2131820899);
		if (!CommonUtils.isEmpty(a.phone)) {
			builder.addItem(AnalyticsAction.ADVISOR_CONTACT_PHONE).setText(ResourceIds2.resourceId2131820656).
			setClickRunnable(new Runnable() {

				@Override
				public void run() {
					controller.callPhone(a.phone);
				}
			});
		}
		
		if (!CommonUtils.isEmpty(a.email)) {
			builder.addItem(AnalyticsAction.ADVISOR_CONTACT_EMAIL).setText(ResourceIds2.resourceId2131820655).
			setClickRunnable(new Runnable() {

				@Override
				public void run() {
					controller.sendEmailTo(a.email);
				}
			});
		}
		UiUtils.showMultiChoiceDialog(builder);
	}
}

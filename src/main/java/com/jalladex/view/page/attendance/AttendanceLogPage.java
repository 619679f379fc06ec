/*
 * Paged, searchable log of all the user's attendance, optionally narrowed to one attendance type.
 * initComponents builds the type picker (unless a subclass supplies a fixed filter), a paging
 * adapter that fetches ranges from the server, a search header and a row click handler. searchText
 * and selectedTypeId are shared state: the search header and the picker write them, and each
 * fetchRange reads them. Any change to either reloads the adapter from the start.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.schedule4.CalendarDate;
import app.campusevents.EventDetailPage;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import app.events2.SocialEventAdapter;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.pagehelpers.SearchHeader;
import app.format.SoftInputModes;
import app.resources2.ResourceIds;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog.UnifiedAttendanceLogType;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceGlobalLog;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.ArrayList;
import java.util.List;

import ui.selection.SingleSelectSubPage;

public class AttendanceLogPage extends SubPage {
	/**
	 * A fixed type and id pair that fetchRange sends in place of the user's choice; it is only
	 * available inside this class.
	 */
	public final static class AttendanceFilterOption {
		private final UnifiedAttendanceLog.UnifiedAttendanceLogType type;
		private final long id;

		public AttendanceFilterOption(UnifiedAttendanceLog.UnifiedAttendanceLogType type, long id) {
			this.type = type;
			this.id = id;
		}
	}

	/**
	 * Stays null when getInitialFilter returns a filter, which is why updateHint checks it.
	 */
	private SingleSelectSubPage.SelectionSource filterPicker = null;
	private REAListView listView;
	private SearchHeader searchBar;
	private PagingListAdapter logAdapter;
	/**
	 * fetchRange only sends it once it holds at least three characters.
	 */
	private String searchText = "";
	/**
	 * Written by the picker's sub-page; it is null until the user chooses a type.
	 */
	private Long selectedTypeId = null;

	@Override
	public int getLayoutID() {
		return LayoutIds.page_attendance_log;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.MY_ACTIVITIES;
	}

	public AttendanceLogPage(MainViewController mainView) {
		super(mainView);
	}

	/**
	 * The picker's sub-page stores the chosen id, updates the search hint and reloads the list.
	 * onActivated offers the campus-event, service-provider and user-event types.
	 */
	private void initFilter() {
		filterPicker = new SingleSelectSubPage.SelectionSource(mainView, this, controller.getMainActivity().getString(ResourceIds2.attendance_filter_title)) {

			@Override
			protected SingleSelectSubPage createSubPage() {
				return new SingleSelectSubPage(mainView, this, selectedTypeId) {
					@Override
					protected void onItemSelected(Long id) {
						selectedTypeId = id;
						updateHintOnUiThread();
						AttendanceLogPage.this.refreshUI();
					}
				};
			}

			@Override
			protected void onActivated() {
				List<SingleSelectSubPage.SelectionItem> items = new ArrayList<>();
				items.add(new SingleSelectSubPage.SelectionItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.id, controller.getMainActivity().getString(ResourceIds2.attendance_type_campus_events)));
				items.add(new SingleSelectSubPage.SelectionItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.id, controller.getMainActivity().getString(ResourceIds2.attendance_type_service_providers)));
				items.add(new SingleSelectSubPage.SelectionItem(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.id, controller.getMainActivity().getString(ResourceIds2.attendance_type_user_events)));
				setItems(items);
			}
		};
		filterPicker.activate();
	}

	/**
	 * The hint is set on an EditText, so it is posted to the UI thread; the selection callback may
	 * run elsewhere.
	 */
	private void updateHintOnUiThread() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				updateHint();
			}
		});
	}

	/**
	 * The hint is formatted with the selected type's label, or with the page title when there is
	 * no picker or no item id equals selectedTypeId.
	 */
	private void updateHint() {
		String text = getTitleString();
		if (filterPicker != null) {
			for (SingleSelectSubPage.SelectionItem item : (List<SingleSelectSubPage.SelectionItem>) filterPicker.getItems()) {
				if (CommonUtils.areEqual(item.id, selectedTypeId)) {
					text = item.label;
					break;
				}
			}
		}
		searchBar.getEditText().setHint(controller.getMainActivity().getString(ResourceIds2.search_hint_format, text));
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.attendance_log_title;
	}

	/**
	 * Accessibility traversal runs back button, title, search input, filter button, then the list.
	 */
	@Override
	protected void getAccTravOrderViewIds(List<Integer> viewIdsInOrder) {
		viewIdsInOrder.add(ResourceIds.subpage_back_button);

		viewIdsInOrder.add(ResourceIds.subpage_title_text);
		viewIdsInOrder.add(ResourceIds.search_bar_input);

		viewIdsInOrder.add(ResourceIds.subpage_filter_button);

		viewIdsInOrder.add(getAccTravFirstBodyViewId());
	}

	@Override
	public Integer getAccTravFirstBodyViewId() {
		return ResourceIds.attendance_log_list_view;
	}

	/**
	 * Subclasses may return false; then rows are not selectable and no click listener is attached.
	 */
	protected boolean isRowSelectable() {
		return true;
	}

	protected int getEmptyIconId() {
		return DrawableIds.ic_attendance_log_empty;
	}

	protected int getEmptyTextResId() {
		return ResourceIds2.attendance_log_empty;
	}

	protected AttendanceFilterOption getInitialFilter() {
		// subclasses may return a fixed filter; when null, the user picks the type
		return null;
	}

	@Override
	public void initComponents(View view) {
		// Read once here and captured by fetchRange, so the filter mode cannot change after
		// initialisation.
		AttendanceFilterOption initialFilter = getInitialFilter();
		if (initialFilter == null) {
			initFilter();
		}
		listView = view.findViewById(ResourceIds.attendance_log_list_view);
		logAdapter = new PagingListAdapter(controller.getMainActivity(), listView) {
			@Override
			protected boolean isSelectable(int position) {
				return isRowSelectable() && super.isSelectable(position);
			}

			@Override
			protected long getRowId(Object item) {
				return getLogRowId((UnifiedAttendanceLog) item);
			}

			protected long getLogRowId(UnifiedAttendanceLog item) {
				return 0;
			}

			@Override
			protected boolean isKnown(Object item) {
				return isKnownLog((UnifiedAttendanceLog) item);
			}

			protected boolean isKnownLog(UnifiedAttendanceLog item) {
				return false;
			}

			@Override
			protected void fetchRange(int offset, int limit, Runnable onSuccess, Runnable onError) {
				String text;
				// Searches shorter than three characters are sent as null. For example, "ab" sends
				// null and "abc" sends "abc".
				if (searchText.length() < 3) text = null; else text = searchText;
				UnifiedAttendanceLogType type;
				Long typeId;
				// In picker mode only the type is sent, taken from selectedTypeId; with a fixed
				// filter, both the type and its id come from initialFilter.
				if (initialFilter == null) {
					type = UnifiedAttendanceLogType.getById(selectedTypeId);
					typeId = null;
				}
				else {
					type = initialFilter.type;
					typeId = initialFilter.id;
				}
				controller.getServerRequests().getUnifiedAttendanceLog(type, typeId, text, offset, limit, new GetRequestCallBack() {
					protected void handleResource(ResourcesListResource resource) {
						// The same offset and limit are passed back so the adapter can place this
						// page of results.
						runLoadFromSource(offset, limit, onSuccess, onError, resource);
					}

					@Override
					protected void requestResult(Object result) {
						handleResource((ResourcesListResource) result);
					}
				});
			}

			@Override
			protected View createItemView(int position, Object item, ViewGroup parent, View convertView) {
				return createLogView(position, (UnifiedAttendanceLog)item, parent, convertView);
			}

			@Override
			protected View createFooterView() {
				// The footer uses the overridable empty icon and text hooks.
				return PagingListAdapter.createMessageView(controller.getMainActivity(), getEmptyIconId(), controller.getMainActivity().getString(getEmptyTextResId()), null, null);
			}

			// Returns a day header only when this row's check-in day differs from the previous
			// row's, and null otherwise. checkin_epoch is in seconds, hence the multiplication by
			// 1000. For example, two check-ins on the same day give a header only above the first.
			private String buildDayHeader(int position, UnifiedAttendanceLog item) {
				CalendarDate day = new CalendarDate(item.checkin_epoch * 1000L);
				boolean newDay = true;
				if (position == 0) {
					newDay = true;
				} else {
					UnifiedAttendanceLog previous = (UnifiedAttendanceLog) this.getItem(position - 1);
					// If the previous position holds no log, newDay stays true and a header is
					// shown.
					if (previous != null) {
						CalendarDate previousDay = new CalendarDate(previous.checkin_epoch * 1000L);
						newDay = !previousDay.equals(day);
					}
				}
				if (newDay) {
					return RETimeFormatter.calendarDayHeaderToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromCalendar(day.getDayCalendar()));
				} else {
					return null;
				}
			}

			protected View createLogView(int position, UnifiedAttendanceLog item, ViewGroup parent, View convertView) {
				UIBAttendanceGlobalLog uib = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceGlobalLog.class, convertView);
				uib.setAttendanceData(buildDayHeader(position, item), item);
				return uib.getInflatedView();
			}
		};

		searchBar = new SearchHeader(controller.getMainActivity(), this, view) {

			@Override
			protected void performSearch(String text, final NullableResultCallback<List<?>> callback) {
				String oldSearch = searchText;
				searchText = text;
				// Skips the reload when both the old and the new text are under three characters,
				// because fetchRange would send the same null query. The callback still runs. "a"
				// to "ab" does nothing, while "ab" to "abc" or "abc" to "ab" reloads.
				if (oldSearch.length() < 3 && text.length() < 3) {
					callback.result(null); // call-back if nothing changed!
					return;
				}
				logAdapter.refreshWith(new Runnable() {
					@Override
					public void run() {
						callback.result(null);
					}
				});
			}

			@Override
			protected void displayResults(List<?> results) {
				// nothing
			}
		};
		updateHintOnUiThread();
		listView.addOnScrollListener(searchBar.getAbsScrollListener());
		listView.setAdapter(logAdapter);
		if (isRowSelectable()) {
			listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
				@Override
				protected void onItemClickImpl(AdapterView parent, View view, int position, long id, ActionCallback callback) {
					// Positions without a log are ignored.
					UnifiedAttendanceLog l = (UnifiedAttendanceLog) listView.getAdapter().getItem(position);
					if (l == null) {
						return;
					}
					// Campus events open by the related object's id; user events and service
					// providers open their summary pages by the related object's parent_id. The
					// callback runs even when the type matches none of these.
					if (l.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath)) {
						openPage(new EventDetailPage(mainView, l.related_obj.id));
					}
					else if (l.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_USER_EVENT.resourcePath)) {
						openPage(new AttendanceSummaryPage(mainView, l.related_obj.parent_id));
					}
					else if (l.attendance_type.equals(UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_SERVICE_PROVIDER.resourcePath)) {
						openPage(new ServiceAttendanceSummaryPage(mainView, l.related_obj.parent_id));
					}
					callback.execute();
				}
			});
		}
		// A model error triggers a reload of the list.
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onError() {
				refreshUI();
			}
		});
		refreshUI();
	}

	@Override
	protected void refreshUIRun() {
		// Rows are cleared and the list notified before refresh, so old results are not shown
		// while the first range loads.
		logAdapter.clear();
		logAdapter.notifyDataSetChanged();
		logAdapter.refresh();
	}
}

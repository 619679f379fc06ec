/*
 * Abstract sub-page that shows a single list of attendance rows supplied by a subclass through
 * loadData. refreshUIImpl shows the wait view and asks for a (title, rows) pair. A null pair
 * closes the page; otherwise showData replaces the rows on the UI thread. The adapter picks a view
 * from each row's runtime type: entries, an overall Long total, an Integer group total, or plain
 * text for headers. Tapping a user event or a campus-event log opens its detail page. Each time
 * the view is added, the list is reloaded.
 */
package com.jalladex.view.page.attendance;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.analytics.AnalyticsAction;
import app.campusevents.EventDetailPage;
import app.json.NullableResultCallback;
import app.listing.ListRowFactory;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.event.detail.UserEventDetailPage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.studentlifemobileapi.resource.AttendanceEntryInterface;
import com.jalladex.studentlifemobileapi.resource.UnifiedAttendanceLog;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceEntry;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBAttendanceTotalTimeSpent;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import java.util.List;

import tuple.SimplePair;

abstract class AttendanceListPage extends SubPage {

	/**
	 * Created in initComponents; showData relies on it being set before any result arrives.
	 */
	private StyledArrayAdapter adapter;

	AttendanceListPage(MainViewController academicView) {
		super(academicView);
	}

	/**
	 * Implementations must report either a (title, rows) pair or null; null makes the page close
	 * itself.
	 */
	protected abstract void loadData(NullableResultCallback runnable);

	/**
	 * Only user events and logs whose type is the campus-event resource path open a page and run
	 * the callback with the opened id. Every other item, including other log types, does nothing.
	 */
	private void openAttendanceItem(Object item, ActionCallback callback) {
		if (item instanceof UserEvent) {
			long id = ((UserEvent)item).id;
			openPage(new UserEventDetailPage(mainView, id));
			callback.executeWithExtra(id);
		}
		else if (item instanceof UnifiedAttendanceLog) {
			UnifiedAttendanceLog l = (UnifiedAttendanceLog) item;
			// The constant's path is the receiver, so a null attendance_type simply fails to
			// match.
			if (UnifiedAttendanceLog.UnifiedAttendanceLogType.ATTENDANCE_ACTIVITY_TYPE_CAMPUS_EVENT.resourcePath.equals(l.attendance_type)) {
				long id = l.related_obj.id;
				openPage(new EventDetailPage(mainView, id));
				callback.executeWithExtra(id);
			}
		}
	}

	/**
	 * Replaces every row at once, so a reload never shows rows from an earlier load.
	 */
	private void showData(String title, List items) {
		setTitleComponentText(title);
		adapter.clear();
		adapter.addAll(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final int getLayoutID() {
		return LayoutIds.page_attendance_list;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.attendance_list_title;
	}

	@Override
	protected final void initComponents(View view) {
		ListView listView = view.findViewById(ResourceIds.attendance_list_view);
		adapter = new StyledArrayAdapter(controller.getMainActivity(), android.R.layout.simple_list_item_1) {
			@Override
			public int getViewTypeCount() {
				// Must stay in step with the four values 0 to 3 returned by getItemViewType, so
				// that recycled views are only reused for rows of the same kind.
				return 4;
			}

			@Override
			public int getItemViewType(int position) {
				Object item = getItem(position);
				if (item instanceof AttendanceEntryInterface) {
					return 0;
				}
				// Long marks the overall total and Integer a per-group total, matching the boxed
				// types buildItems produces.
				if (item instanceof Long) {
					return 1;
				}
				if (item instanceof Integer) {
					return 2;
				}
				return 3;
			}

			@Override
			public View createView(int position, View convertView, ViewGroup parent) {
				Object item = getItem(position);
				if (item instanceof AttendanceEntryInterface) {
					UIBAttendanceEntry v = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceEntry.class, convertView);
					v.setAttendanceData((AttendanceEntryInterface) item);
					return v.getInflatedView();
				}
				if (item instanceof Long) {
					UIBAttendanceTotalTimeSpent v = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTotalTimeSpent.class, convertView);
					v.locallySetAttendanceDataRun(0L, (Long)item);
					return v.getInflatedView();
				}
				if (item instanceof Integer) {
					UIBAttendanceTimeSpent v = UIBlocksContainer.getAsViewHolder(controller.getMainActivity(), UIBAttendanceTimeSpent.class, convertView);
					v.locallySetAttendanceDataRun(0L, (Integer)item);
					return v.getInflatedView();
				}
				// Anything else, in practice the header strings, is shown as a simple title row
				// using its string form.
				ListRowFactory.SimpleRowHolder.Builder rowBuilder = new ListRowFactory.SimpleRowHolder.Builder(controller.getMainActivity());
				rowBuilder.withTitle(item + "");
				return ListRowFactory.bindSimpleRow(rowBuilder, convertView, parent);
			}

			@Override
			protected boolean isSelectable(int position) {
				Object item = getItem(position);
				// Verified check-ins are entries but cannot be selected, since openAttendanceItem
				// has no branch for them.
				return item instanceof AttendanceEntryInterface && !(item instanceof UserVerifiedCheckin);
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			@Override
			protected void onItemClickImpl(AdapterView parent, View view, int position, long id, ActionCallback callback) {
				Object item = listView.getItemAtPosition(position);
				// Positions with no item are ignored.
				if (item == null) {
					return;
				}
				openAttendanceItem(item, callback);
			}
		});
	}

	@Override
	protected final void refreshUIImpl(Runnable onDone) {
		setWaitViewVisible(true);
		loadData(new NullableResultCallback<SimplePair<String, List<Object>>>() {
			@Override
			public void result(SimplePair<String, List<Object>> extra) {
				handleResult(extra);
			}

			public void handleResult(SimplePair<String, List<Object>> pair) {
				// Closes the sub-page and returns before the wait view is hidden and before onDone
				// runs.
				if (pair == null) {
					closeSubPage();
					return;
				}
				else {
					// showData touches the adapter and title, so it is posted to the UI thread.
					// The two lines after it may therefore run before the rows are shown.
					controller.getMainActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showData(pair.getFirst(), pair.getSecond());
						}
					});
				}
				setWaitViewVisible(false);
				onDone.run();

			}
		});
	}

	@Override
	public final void viewAdded() {
		// Reloads the data every time the page's view is added.
		super.viewAdded();
		refreshUI();
	}
}

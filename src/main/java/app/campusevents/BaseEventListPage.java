/*
 * Shows a pull-to-refresh list of events whose source each subclass supplies through
 * requestEvents, with the empty-state title and icon also coming from the subclass. initComponents
 * builds a UIBlockListAdapter whose requestPage forwards to requestEvents and turns the returned
 * ResourcesListResource into a list of EventInterface rows. Each row is drawn as an image row with
 * thumbnail, title and formatted start time. A tap unwraps the event and opens the detail page
 * that matches its concrete type, and the empty-state button opens the campus-wide list. refreshUI
 * reloads the adapter, so initComponents must run before it.
 */
package app.campusevents;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.EventInterface;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UnifiedEvent;
import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.UIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ItemCallback;
import app.analytics.AnalyticsAction;
import app.event.detail.UserEventDetailPage;
import app.format.ImageUtils;
import app.listing.PagingListAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import paging.ListCallback;

public abstract class BaseEventListPage extends SubPage {

	private UIBlockListAdapter eventAdapter;

	BaseEventListPage(final MainViewController mainView) {
		super(mainView);
	}

	@Override
	protected final int getLayoutID() {
		return LayoutIds.subpage_events_list;
	}

	// ======================================================================================
	// PAGE INITIALIZATION
	// ======================================================================================  

	@Override
	protected void initComponents(final View rootView) {
		final REPullRecyclerView eventsListView = rootView.findViewById(ResourceIds.events_recycler_view);

		eventAdapter = new UIBlockListAdapter(controller.getMainActivity(), eventsListView) {

			@Override
			protected View getFooterView() {
				return PagingListAdapter.createMessageView(controller.getMainActivity(), null, controller.getMainActivity().getString(ResourceIds2.list_footer_text), null, null);
			}

			@Override
			protected View getHeaderView() {
				// The header is the empty-state view: icon and title come from the subclass, the
				// message from a shared string, and its button opens the campus event list.
				return PagingListAdapter.buildEmptyStateView(controller.getMainActivity(), getIconResId(), getEmptyTitle(), getEmptyMessage(), createBrowseButtonListener());
			}

			protected int getMaxItemCount() {
				return Integer.MAX_VALUE;
			}

			@Override
			protected void requestPage(final int startIndex, final int endIndex, final ListCallback callback) {
				requestEvents(new GetRequestCallBack() {

					@Override
					protected void requestResult(final Object result, final int httpStatusCode, final String serverErrorMessage) {
						onResourcesResult((ResourcesListResource) result, httpStatusCode, serverErrorMessage);
					}

					protected void onResourcesResult(final ResourcesListResource events, final int httpStatusCode, final String serverErrorMessage) {
						final List<EventInterface> resultList;
						// A null resource is passed on as a null list rather than an empty one;
						// otherwise the resources are copied into a new list typed as
						// EventInterface.
						if (events == null) {
							resultList = null;
						}
						else {
							resultList = new ArrayList<>();
							resultList.addAll(events.resourcesList);
						}
						callback.onResult(resultList);
					}

				});
			}

			@Override
			protected long getIdOf(final Object eventObj) {
				return eventIdOf((EventInterface) eventObj);
			}

			protected long eventIdOf(final EventInterface event) {
				return event.getId();
			}

			@Override
			protected AbstractUIBParams toParams(final Object eventObj) {
				return toEventParams((EventInterface) eventObj);
			}

			protected AbstractUIBParams toEventParams(final EventInterface event) {
				// getStart is in seconds and the formatter takes milliseconds, so a start of 90
				// becomes 90000.
				final long startDateTime = event.getStart() * 1000L;

				return new UIBImageRowItem.Params(controller.getMainActivity())
						.setImage(new ImageUtils.ImageResource(event.getThumbImageUrl()))
						.setTitle(event.getTitle())
						.setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromMillis(startDateTime), event.isAllDay()));
			}

		};

		eventsListView.setAdapter(eventAdapter);

		eventAdapter.setCallback(new ItemCallback() {

			@Override
			public void onResult(final Object item, final ActionCallback actionCallback) {
				handleItemClick((AbstractUIBParams) item, actionCallback);
			}

			public void handleItemClick(final AbstractUIBParams params, final ActionCallback actionCallback) {
				// If no event is attached to the row params, the tap is ignored and the action
				// callback is not run.
				final EventInterface event = (EventInterface) AbstractUIBParams.getAssociatedObject(params);

				if (event == null) {
					return;
				}

				openEventDetail(event);

				// Reports the id of the tapped object itself, which for a UnifiedEvent is the
				// wrapper's id, not that of the inner event that openEventDetail opened.
				actionCallback.executeWithExtra(event.getId());
			}

		});

		refreshUI();
	}

	// ======================================================================================
	// PAGE METHODS
	// ======================================================================================

	@Override
	public void refreshUI() {
		super.refreshUI();
		eventAdapter.refresh();
	}

	private void openEventDetail(EventInterface event) {
		// A UnifiedEvent is unwrapped first, so the checks below see the object it wraps; a type
		// other than Event or UserEvent opens nothing.
		if (event instanceof UnifiedEvent) {
			event = ((UnifiedEvent) event).eventObj;
		}

		if (event instanceof Event) {
			openPage(new EventDetailPage(mainView, event.getId()));
		}
		else if (event instanceof UserEvent) {
			UserEvent userEvent = (UserEvent) event;
			// A UserEvent of type 3 opens the campus event page using its extra_id; every other
			// UserEvent opens the user event page with its own id.
			if (userEvent.type == 3) {
				openPage(new EventDetailPage(mainView, userEvent.extra_id));
			}
			else {
				openPage(new UserEventDetailPage(mainView, event.getId()));
			}
		}
	}

	protected abstract String getEmptyTitle();

	protected abstract int getIconResId();

	private String getEmptyMessage() {
		return controller.getMainActivity().getString(ResourceIds2.empty_events_message);
	}

	private ClickListener createBrowseButtonListener() {
		// Opens CampusEventListPage without a campus id, which gives the searchable campus-wide
		// list.
		return new ClickListener(AnalyticsAction.BROWSE_EVENTS) {

			@Override
			public void onClickImpl(final View view, final ActionCallback actionCallback) {
				openPage(new CampusEventListPage(mainView));
				actionCallback.execute();
			}

		};
	}

	/**
	 * The result delivered to the callback must be a ResourcesListResource or null, since
	 * requestResult casts it before building rows.
	 */
	protected abstract void requestEvents(GetRequestCallBack callback);

}

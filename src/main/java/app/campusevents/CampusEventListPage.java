/*
 * Lists campus events in one of two modes fixed at construction. With no campus id it pages
 * through getCampusEvents filtered by the text in a SearchHeader. With a campus id it pages
 * through getEventsForStore for that id and hides the search button. Each Event becomes an image
 * row with thumbnail, title and formatted start, and a tap opens EventDetailPage for that event.
 * The header also follows the list's scrolling through a listener added to the inner RecyclerView.
 */
package app.campusevents;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

import java.util.List;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.format.ImageUtils;
import app.json.NullableResultCallback;
import app.listing.PagingListAdapter;
import paging.ListCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.pagehelpers.SearchHeader;
import app.format.SoftInputModes;
import app.resources2.ResourceIds;

public class CampusEventListPage extends SubPage {
    /**
     * Null selects the searchable campus-wide mode; otherwise the value is passed as the id to
     * getEventsForStore.
     */
    private final Long campusId;
    /**
     * Assigned in initComponents after the SearchHeader is built; performSearch reads this field
     * when a search runs, not when the header is created.
     */
    private ResourceUIBlockListAdapter eventAdapter;
    public CampusEventListPage(final MainViewController mainView) {
        this(mainView, null);
    }

    public CampusEventListPage(final MainViewController mainView, final Long campusId) {
        super(mainView);
        this.campusId = campusId;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.CAMPUS_EVENT_LIST;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.subpage_campus_events;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.facebook_events_activity_title;
    }

    @Override
    public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
        return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
    }

    @Override
    public Integer getAccTravFirstBodyViewId() {
        return ResourceIds.first_body_view;
    }

    @Override
    public void initComponents(final View rootView) {
        final REPullRecyclerView eventsListView = rootView.findViewById(ResourceIds.campus_events_recycler_view);

        final SearchHeader searchHeader = new SearchHeader(controller.getMainActivity(), this, rootView) {

            @Override
            protected void performSearch(@SuppressWarnings("unused") final String searchText, final NullableResultCallback autocompleteListResultCallback) {
                // Autocomplete is used only as the search trigger. It reloads the list, which
                // reads the current search text in requestPage, and then reports a null result. The
                // searchText argument itself is ignored.
                eventAdapter.refresh(new Runnable() {

                    @Override
                    public void run() {
                        autocompleteListResultCallback.result(null);
                    }

                });
            }

            @Override
            protected void displayResults(@SuppressWarnings("unused") final List container) {}

        };

        // In the fixed campus branch requestPage never reads the search text, so a search button
        // would have no effect and is hidden.
        if (campusId != null) {
            setSearchButtonVisible(false);
        }

        eventAdapter = new ResourceUIBlockListAdapter(mainView.getController().getMainActivity(), eventsListView) {

            @Override
            protected void requestPage(final int startIndex, final int endIndex, final ListCallback callback) {
                // startIndex and endIndex go straight to the web service, so each page request
                // fetches only that range. The query is read at this point, so a reload after
                // typing uses the new text.
                if (campusId == null) {
                    final String searchText = searchHeader.getQuery();
                    controller.getWebService().getCampusEvents(startIndex, endIndex, searchText, new GetRequestCallBack() {

                        @Override
                        protected void requestResult(final Object result) {
                            onResourcesResult((ResourcesListResource) result);
                        }

                        protected void onResourcesResult(final ResourcesListResource result) {
                            // The resource is handed to the paging callback unchanged; the two
                            // branches differ only in which service call fills it.
                            callback.setResult(result);
                        }

                    });
                }
                else {
                    controller.getWebService().getEventsForStore(campusId, startIndex, endIndex, new GetRequestCallBack() {

                        @Override
                        protected void requestResult(final Object result) {
                            onResourcesResult((ResourcesListResource) result);
                        }

                        protected void onResourcesResult(final ResourcesListResource result) {
                            callback.setResult(result);
                        }

                    });
                }
            }

            @Override
            protected View getHeaderView() {
                // The empty-state view here has only the no-event message, with no icon and no
                // browse button, unlike the pages built on BaseEventListPage.
                return PagingListAdapter.buildEmptyStateView(controller.getMainActivity(), null, controller.getMainActivity().getString(ResourceIds2.no_event_message), null, null);
            }

            @Override
            protected long getIdOf(final Object eventObj) {
                // Event.id serves as the adapter's row id.
                return eventIdOf((Event) eventObj);
            }

            protected long eventIdOf(final Event event) {
                return event.id;
            }

            @Override
            protected AbstractUIBParams toParams(final Object eventObj) {
                return toEventParams((Event) eventObj);
            }

            protected AbstractUIBParams toEventParams(final Event event) {
                // start is in seconds and the formatter takes milliseconds, so a start of 60
                // becomes 60000.
                final long startDateTime = event.getStart() * 1000L;

                return new UIBImageRowItem.Params(controller.getMainActivity())
                        .setImage(new ImageUtils.ImageResource(event.getThumbImageUrl()))
                        .setTitle(event.getTitle())
                        .setDescription(RETimeFormatter.dateTimeToString(controller.getMainActivity(), RETimeFormatter.Timestamp.fromMillis(startDateTime), event.is_all_day));
            }

        };

        eventsListView.setAdapter(eventAdapter);

        eventAdapter.setCallback(new ItemCallback() {

            @Override
            public void onResult(final Object item, final ActionCallback actionCallback) {
                handleItemClick((AbstractUIBParams) item, actionCallback);
            }

            public void handleItemClick(final AbstractUIBParams params, final ActionCallback actionCallback) {
                // Rows here hold plain Event objects, matching the cast in toParams, so no
                // unwrapping is needed; a row without an attached event is ignored.
                final Event event = (Event) AbstractUIBParams.getAssociatedObject(params);

                if (event == null) {
                    return;
                }

                openPage(new EventDetailPage(mainView, event.id));

                actionCallback.executeWithExtra(event.id);
            }

        });

        // Lets the SearchHeader react to scrolling through the recycler view held inside the
        // pull-to-refresh wrapper.
        eventsListView.getRecyclerView().addOnScrollListener(searchHeader.getRecyclerScrollListener());

        refreshUI();
    }

    @Override
    public void refreshUI() {
        // Reloading calls requestPage again, which re-reads the query or the campus id, so a
        // search also takes this path.
        eventAdapter.refresh();
    }

}

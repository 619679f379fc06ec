/*
 * Supplies BaseEventListPage with upcoming user events of type 3, read from the clock scheduler
 * rather than the web service, and reloads the list whenever a schedule listener reports a
 * refresh.
 */
package app.campusevents;

import android.view.View;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.SLMAPIWebServiceCaller;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;

import java.util.List;

import app.analytics.Screen;
import app.events3.NoOpEventListener;
import app.filter.EventFilter;
import app.json.ResultCallback;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class UpcomingEventsPage extends BaseEventListPage {

    public UpcomingEventsPage(final MainViewController mainView) {
        super(mainView);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_UPCOMING_EVENTS;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.my_upcoming_activity_title;
    }

    @Override
    protected void initComponents(final View rootView) {
        super.initComponents(rootView);

        // Added after super.initComponents so the adapter that refreshUI reloads already exists.
        addScheduleListener(new NoOpEventListener() {

            @Override
            public void onRefresh() {
                refreshUI();
            }

        });
    }

    @Override
    protected int getIconResId() {
        return DrawableIds.ic_upcoming_events_empty;
    }

    @Override
    protected String getEmptyTitle() {
        return controller.getMainActivity().getString(ResourceIds2.upcoming_empty_title);
    }

    @Override
    protected void requestEvents(final GetRequestCallBack callback) {
        // The whole filtered list is fetched each time, because the paging indexes never reach
        // this method.
        controller.getSyncService().getClockScheduler().getUserEvents(new EventFilter().setTypes(3).setUpcomingOnly(Boolean.TRUE), new ResultCallback() {

            public void handleList(final List events) {
                // The local list is wrapped as a ResourcesListResource inside a request result
                // built from 0 and null values, the shape that the base page's callback casts to.
                callback.requestCompleted(new SLMAPIWebServiceCaller.SLMAPIRequestResult(new ResourcesListResource(events), new SLMAPIHTTPRequestResponse(0, null), null));
            }

            @Override
            public void result(final Object result) {
                handleList((List) result);
            }

        });
    }

}

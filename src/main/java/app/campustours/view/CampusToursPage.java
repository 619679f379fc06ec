/*
 * Shows campus tours in a pull-to-refresh list, loaded page by page from the API, and opens a
 * tour's detail page when a row is tapped. initComponents builds an anonymous
 * ResourceUIBlockListAdapter. Its requestPage passes offset and limit to getCampusTours and
 * returns the list resource through the ListCallback, while getIdOf and toParams turn each
 * DorriNix into a row id and an image-row params object. The item callback reads the DorriNix back
 * out of the tapped row's params. refreshUI reads the adapter field, so initComponents must assign
 * it before the first refresh.
 */
package app.campustours.view;

import android.view.View;

import app.adapter.ItemCallback;
import app.analytics.Screen;
import app.campus.view.CampusTourDetailPage;
import app.format.ImageUtils;
import paging.ListCallback;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.ResourceUIBlockListAdapter;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;
import com.jalladex.view.uicomponents.uiblock.UIBImageRowItem;

public class CampusToursPage extends SubPage
{
    /**
     * Assigned in initComponents and read by refreshUI, so it is null until the page's components
     * are built.
     */
    private ResourceUIBlockListAdapter adapter;

    public CampusToursPage(MainViewController controller)
    {
        super(controller);
    }

    @Override
    protected int getTitleStringResId()
    {
        return ResourceIds2.campus_tours_title;
    }

    @Override
    public int getLayoutID()
    {
        return LayoutIds.page_campus_tours;
    }

    @Override
    public void initComponents(View view)
    {
        REPullRecyclerView pullRecyclerView = view.findViewById(ResourceIds.campus_tours_list);

        // Each DorriNix is keyed by its id and rendered as an image row with name and
        // description.
        adapter = new ResourceUIBlockListAdapter(controller.getMainActivity(), pullRecyclerView)
        {
            @Override
            protected long getIdOf(Object item)
            {
                return getTourId((DorriNix) item);
            }

            @Override
            protected AbstractUIBParams toParams(Object item)
            {
                return toTourParams((DorriNix) item);
            }

            @Override
            protected void requestPage(int offset, int limit, ListCallback callback)
            {
                // The API passes the result as an Object. It is cast to ResourcesListResource and
                // handed to the paging callback as is, with no filtering or error branch here.
                controller.getApiClient().getCampusTours(offset, limit, new GetRequestCallBack()
                {
                    @Override
                    protected void requestResult(Object result)
                    {
                        handleResult((ResourcesListResource) result);
                    }

                    protected void handleResult(ResourcesListResource result)
                    {
                        callback.setResult(result);
                    }
                });
            }

            protected long getTourId(DorriNix tour)
            {
                return tour.id;
            }

            protected AbstractUIBParams toTourParams(DorriNix tour)
            {
                // Each row uses tour.img_url for the image, tour.name for the title and
                // tour.description for the description.
                return new UIBImageRowItem.Params(controller.getMainActivity()).
                        setImage(new ImageUtils.ImageResource(tour.img_url)).
                        setTitle(tour.name).
                        setDescription(tour.description);
            }
        };

        // The adapter is attached to the view before refreshUI runs at the end of this method, so
        // the first load has a view to fill.
        pullRecyclerView.setAdapter(adapter);

        adapter.setCallback(new ItemCallback()
        {
            @Override
            public void onResult(Object res, ActionCallback callback)
            {
                openTour((AbstractUIBParams) res, callback);
            }

            public void openTour(AbstractUIBParams params, ActionCallback callback)
            {
                // If the params carry no DorriNix, the method returns before opening any page, and
                // the action callback is not executed.
                DorriNix tour = (DorriNix) AbstractUIBParams.getAssociatedObject(params);
                if (tour == null) return;

                openPage(new CampusTourDetailPage(mainView, tour));
                // The callback runs only after the detail page has been opened, so it does not
                // fire for a row without a tour.
                callback.execute();
            }
        });

        // Starts the first load once the adapter and its item callback are both in place.
        refreshUI();
    }

    @Override
    public void refreshUI()
    {
        // adapter.refresh is posted to the UI thread, so it runs there whichever thread calls
        // refreshUI.
        controller.getMainActivity().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                adapter.refresh();
            }
        });
    }

    @Override
    public Screen getAnalyticsCurrentContext()
    {
        return Screen.CAMPUS_TOURS_LIST;
    }
}

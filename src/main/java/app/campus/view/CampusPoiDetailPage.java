/*
 * Shows one campus point of interest as a list page whose header is first filled from the POI
 * object passed in, then filled again from a fresh copy fetched from the server by the POI's id
 * and the tour id. initComponents builds the header and starts the load. loadPoi's server callback
 * hands the result to loadAndShowPoi's callback, which closes the page on null and otherwise moves
 * to the UI thread to rebind the header and hide the wait view.
 */
package app.campus.view;

import android.view.View;
import android.widget.ListView;

import app.analytics.Screen;
import app.json.NullableResultCallback;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public class CampusPoiDetailPage extends SubPage {
	
	private final CampusPOI poi;
	private final Long tourId;
	
	private ListView listView;
	private CampusPoiHeader header;
	
	CampusPoiDetailPage(MainViewController page, CampusPOI poi, Long tourId) {
		super(page);
		
		this.poi = poi;
		this.tourId = tourId;
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_POI_DETAILS;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.title_campus_poi_details;
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.campus_poi_details;
	}

	@Override
	protected void initComponents(View root) {
		listView = root.findViewById(ResourceIds.poi_details_list);
		header = new CampusPoiHeader(mainView, listView, poi);
		// The header is added here, before showPoi ever sets an adapter, which is the order older
		// ListView versions require for header views.
		listView.addHeaderView(header.getView());
		
		loadAndShowPoi();
	}
	
	private void loadAndShowPoi() {
		loadPoi(new NullableResultCallback() {
			
			public void deliver(final CampusPOI poiLoaded) {
				if (poiLoaded == null) {
					// oops, something when wrong, cancel the page
					closeSubPage();
				}
				else {
					// Posting to the UI thread keeps the rebinding on the thread that owns the
					// views, whichever thread delivers the server result.
					controller.getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							showPoi(poiLoaded);
							setWaitViewVisible(false);
						}
					});
				}
			}

			@Override
			public void result(Object o) {
				deliver((CampusPOI) o);
			}
		});
	}
	
	private void loadPoi(final NullableResultCallback callback) {
		controller.getServerRequests().getCampusPoi(poi.id, tourId, new GetRequestCallBack() {
			
			public void deliver(CampusPOI poiResult) {
				callback.result(poiResult);
			}

			@Override
			public void requestResult(Object o) {
				deliver((CampusPOI) o);
			}
		});
	}

	private void showPoi(CampusPOI poiLoaded) {
		// The page can be killed while the request is pending, and in that case the views are left
		// untouched.
		if (killed)
			return;
		
		header.bindPoi(poiLoaded);
		
		// Only location types 0 and 2 get an adapter, and it is an empty one. For any other type
		// the list keeps no adapter.
		if (poiLoaded.location_type == 0 || poiLoaded.location_type == 2) {
			StyledArrayAdapter adapter = new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1);
			listView.setAdapter(adapter);
		}
	}

}

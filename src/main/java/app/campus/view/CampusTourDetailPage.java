/*
 * A campus-map page for a single tour: it loads the tour from the server, orders its POIs by tour
 * rank, gives their markers a number and a color by position, and draws the polylines a directions
 * fetch returns for them. fetchPois passes the tour's POIs to zoomToPois and plotPois. plotPois
 * hands every POI's point, with a color chosen by position, to the queue manager's directions
 * fetch, then returns the POIs through the callback without waiting. The polylines are added
 * later, once both the directions and the map are ready.
 */
package app.campus.view;

import android.view.View;

import app.analytics.Screen;
import app.campusmap.CampusMapUtils;
import app.format.UiUtils;
import app.json.NullableResultCallback;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController.MapReadyCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.DorriNix;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.view.MainViewController;
import tuple.SimplePair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CampusTourDetailPage extends CampusMapPage {
	private final DorriNix tour;
	
	public CampusTourDetailPage(MainViewController page, DorriNix tour) {
		super(page, tour.id);
		
		this.tour = tour;
	}
	
	private void plotPois(final List<CampusPOI> pois, final NullableResultCallback callback) {
		List<SimplePair<LatLng, Integer>> polylinePointsWithColor = new ArrayList<>();
		// Point i gets getTourColor(i, size), the same call styleMarker makes with index and
		// total, so a point and the marker at the same position share a color.
		for (int i = 0; i < pois.size(); ++i) {
			CampusPOI p1 = pois.get(i);
			
			int curColor = CampusMapUtils.getTourColor(controller.getActivity(), i, pois.size());
			
			polylinePointsWithColor.add(new SimplePair<>(new LatLng(p1.latitude, p1.longitude), curColor));
		}
		
		controller.getActivity().getService().getQueueManager().fetchDirections(new NullableResultCallback() {
			
			public void deliver(final List<PolylineOptions> polylines) {
				// A null or empty directions result draws nothing and leaves the markers as they
				// are.
				if (polylines != null && !polylines.isEmpty())
					mapUiInfo.whenMapReady(new MapReadyCallback() {
						
						@Override
						public void onReady(View view, GoogleMap mapCallback) {
							for (PolylineOptions polyline : polylines)
								mapCallback.addPolyline(polyline);
						}
					});
				
			}

			@Override
			public void result(Object o) {
				deliver((List<PolylineOptions>) o);
			}
		}, polylinePointsWithColor);
		
		// This runs as soon as the directions request is handed off, not after its result arrives.
		callback.result(pois);
	}

	@Override
	protected void fetchPois(AppConfiguration conf, final NullableResultCallback callback) {
		controller.getServerRequests().getCampusTour(tour.id, new GetRequestCallBack() {
			
			protected void deliver(DorriNix result) {
				if (result == null) {
					// oops, no response
					callback.result(null);
				}
				else {
					// zoomToPois gets a copy, so nothing it does to its list changes the list that
					// plotPois uses next.
					List pois = new ArrayList<>(result.school_locations);
					zoomToPois(pois);
					
					plotPois(result.school_locations, callback);
				}
			}

			@Override
			protected void requestResult(Object o) {
				deliver((DorriNix) o);
			}
			
		});
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.CAMPUS_TOUR_DETAILS;
	}

	@Override
	protected String getTitleString() {
		return tour.name;
	}

	@Override
	protected void styleMarker(MarkerOptions markerOpts, int index, int total) {
		// The badge number is 1-based: index 0 of 5 shows "1" in the color for position 0 of 5.
		markerOpts.icon(BitmapDescriptorFactory.fromBitmap(UiUtils.createBadgeBitmap(controller.getActivity(), index + 1, CampusMapUtils.getTourColor(controller.getActivity(), index, total))));
	}

	@Override
	protected void prepareResults(List pois) {
		// Sorts by tour rank, ascending, so ranks 3 and 1 become 1 and 3. A null POI or one
		// without tour data is placed ahead of any POI that has tour data.
		Collections.sort(pois, new Comparator<ICampusPOI>() {
			private int comparePois(ICampusPOI p1, ICampusPOI p2) {
				if ((p1 == null || p1.getTourData() == null) && (p2 == null || p2.getTourData() == null))
					return 0;
				if (p2 == null || p2.getTourData() == null)
					return 1;
				
				if (p1 == null || p1.getTourData() == null)
					return -1;
				else
					return p1.getTourData().rank - p2.getTourData().rank;
			}
			
			@Override
			public int compare(ICampusPOI p1, ICampusPOI p2) {
				return comparePois(p1, p2);
			}
			
		});
	}
}

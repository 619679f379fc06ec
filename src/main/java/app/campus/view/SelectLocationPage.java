/*
 * An abstract page for picking a location by name and map position; subclasses receive the choice
 * through onLocationSelected. initComponents ties the name input to a search box that matches POIs
 * locally. refreshUI closes the page unless a user, a school and an app configuration are all
 * present, then centers the map on the school and loads the POI list. Tapping a search result
 * moves the map to that POI. The validate button then reports the typed name, the optional label
 * and the map's center. The destroyed flag, set by kill, stops late server and UI-thread callbacks
 * from touching the views.
 */
package app.campus.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.campusmap.CampusMapUtils;
import app.format.MapCameraUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.NullableResultCallback;
import app.location.LocationListener;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController;
import com.jalladex.androidutils.view.uidatainfo.MapFragmentController.MapReadyCallback;
import com.jalladex.androidutils.view.uidatainfo.SearchBox;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.ICampusPOI;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class SelectLocationPage extends SubPage {
	
	private EditText nameInput;
	private TextView labelText;
	private MapFragmentController mapView;
	private ListView resultsList;
	private SearchBox searchBox;
	
	/**
	 * This holds the POI list from the latest response. It is cleared and refilled on each load,
	 * and performSearch searches it without any server call.
	 */
	private final List<CampusPOI> allPois = new ArrayList<>();
	private LocationListener locationListener;
	/**
	 * Set only in kill. Callbacks started by refreshUI read it so they stop once the page is gone.
	 */
	private boolean destroyed = false;
	
	public SelectLocationPage(MainViewController page) {
		super(page);
	}
	
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.SELECT_LOCATION;
	}
	
	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.title_select_location;
	}
	
	@Override
	public int getLayoutID() {
		return LayoutIds.select_location;
	}
	
	@Override
	protected void actionValidateButton(final ActionCallback callback) {
		// The location is the map camera's target, not a result's coordinates, so the read waits
		// until the map is ready.
		mapView.whenMapReady(new MapReadyCallback() {
			
			@Override
			public void onReady(View view, GoogleMap mapCallback) {
				String name = nameInput.getText().toString();
				String label = labelText.getText().toString();
				
				double lat = mapCallback.getCameraPosition().target.latitude;
				double lon = mapCallback.getCameraPosition().target.longitude;
				
				// The page is closed before onLocationSelected runs, so the subclass is notified
				// after the close.
				closeSubPage();
				
				// A label is added in parentheses only when it is non-empty. "Library" with "Floor
				// 2" gives "Library (Floor 2)", and with an empty label it gives just "Library".
				String realName = name + (label.isEmpty() ? "" : " (" + label + ")");
				onLocationSelected(realName, lat, lon);
				callback.execute();
			}
		});
	}
	
	protected abstract void onLocationSelected(String realName, double lat, double lon);
	
	@Override
	public void initComponents(View root) {
		locationListener = new LocationListener();
		nameInput = root.findViewById(ResourceIds.location_name_input);
		labelText = root.findViewById(ResourceIds.location_label_text);
		
		mapView = new MapFragmentController(controller.getActivity(), ResourceIds.location_map) {
			
			@Override
			protected void onMapReady(GoogleMap mapCallback) {
				// The location listener is registered only once the map is ready, and kill removes
				// it from the location manager.
				SelectLocationPage.this.addLocationListener(locationListener, mapCallback);
			}
		};
		
		resultsList = root.findViewById(ResourceIds.location_results_list);
		
		// The search box works on the same view as nameInput, so the searched text is also the
		// name that validation reads later.
		searchBox = new SearchBox(controller.getActivity(), root, 1, ResourceIds.location_name_input, -1, -1) {
			
			@Override
			protected void performSearch(final String text, NullableResultCallback callback) {
				List<CampusPOI> results = new ArrayList<>();
				
				for (CampusPOI p : allPois) {
					// The match is a case-insensitive substring test, so "lib" matches "Main
					// Library". An empty query matches every POI, because contains("") is always
					// true.
					if (CommonUtils.toLowerLocale(p.name).contains(CommonUtils.toLowerLocale(text)))
						results.add(p);
				}
				
				callback.result(results);
			}
			
			@Override
			protected void displayResults(List results) {
				// INVISIBLE rather than GONE keeps the list's space in the layout.
				if (results == null || results.isEmpty()) {
					resultsList.setVisibility(View.INVISIBLE);
				}
				else {
					resultsList.setVisibility(View.VISIBLE);
					SelectLocationPage.this.showResults((List<ICampusPOI>) results); // the page's own, not the search box's
				}
				
			}
		};
		
		// refreshUI comes last because its callbacks use mapView and searchBox, which are created
		// above.
		refreshUI();
	}
	
	@Override
	public void refreshUI() {
		// Each missing prerequisite closes the page and returns before any map or server work
		// starts.
		if (controller.getAuthService().getCurrentUser() == null) {
			closeSubPage();
			return;
		}
		
		final School school = controller.getAppState().getSchoolData().getSchool();
		if (school == null) {
			closeSubPage();
			return;
		}
		
		final AppConfiguration conf = controller.getAppState().getSchoolData().getAppConfiguration();
		if (conf == null) {
			closeSubPage();
			return;
		}
		
		controller.getActivity().runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// The page can be killed between posting this runnable and running it, so the flag
				// is checked here as well.
				if (destroyed)
					return;
				
				mapView.whenMapReady(new MapReadyCallback() {
					
					@Override
					public void onReady(View view, GoogleMap mapCallback) {
						mapCallback.moveCamera(MapCameraUtils.createCameraUpdate(school.latitude, school.longitude));
					}
				});
			}
		});
		
		// The number of POIs asked for comes from conf.service_status.num_campus_pois.
		controller.getServerRequests().getCampusPois(1, conf.service_status.num_campus_pois, "0", new GetRequestCallBack() {
			
			protected void deliver(final ResourcesListResource pois) {
				// The flag is checked once before posting and again inside the runnable, because
				// kill can run in between.
				if (destroyed)
					return;
				
				controller.getActivity().runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (destroyed)
							return;
						
						allPois.clear();
						// A null response leaves allPois empty, so later searches return nothing.
						if (pois != null)
							allPois.addAll(pois.resourcesList);
						
						// A query typed before the POIs arrived is matched again against the
						// loaded list (setting the same text again would not search: the text has not changed).
						searchBox.search();
					}
				});
			}

			@Override
			protected void requestResult(Object o) {
				deliver((ResourcesListResource) o);
			}
		});
		
	}
	
	private void showResults(final List<ICampusPOI> results) {
		// The caller's list is sorted in place by name, with null names compared null-safely. The
		// adapter and the click handler both use this same sorted list, so a clicked position
		// indexes the right POI.
		Collections.sort(results, new Comparator<ICampusPOI>() {
			
			private int compareByName(ICampusPOI p1, ICampusPOI p2) {
				return CommonUtils.compareStringsNullSafe(p1.getName(), p2.getName());
			}
			
			@Override
			public int compare(ICampusPOI p1, ICampusPOI p2) {
				return compareByName(p1, p2);
			}
		});
		
		StyledArrayAdapter adapter = CampusMapUtils.createPoiAdapter(controller, results, results, false, null);
		resultsList.setAdapter(adapter);
		resultsList.setOnItemClickListener(new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
			
			@Override
			protected void onItemClickImpl(AdapterView parent, View view, final int position, long id, final ActionCallback callback) {
				mapView.whenMapReady(new MapReadyCallback() {
					
					@Override
					public void onReady(View view, GoogleMap mapCallback) {
						// The list and the keyboard are hidden before the search text is replaced
						// and the camera moves.
						resultsList.setVisibility(View.INVISIBLE);
						
						UiUtils.hideKeyboard(controller.getActivity(), SelectLocationPage.this.view);
						
						// get the touched result
						ICampusPOI result = results.get(position);
						
						searchBox.setTextSilently(result.getName());
						
						double lat = result.getLatitude();
						double lon = result.getLongitude();
						mapCallback.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(lat, lon)));
						// The chosen POI's id is passed along to the click callback.
						callback.executeWithExtra(result.getId());
					}
				});
			}
		});
	}
	
	@Override
	public void kill() {
		// The flag is set first so that pending callbacks return before the listener and map are
		// torn down. kill relies on initComponents having set locationListener and mapView.
		destroyed = true;
		
		controller.getActivity().getService().getLocationManager().removeListener(locationListener);
		mapView.reset();
	}
}

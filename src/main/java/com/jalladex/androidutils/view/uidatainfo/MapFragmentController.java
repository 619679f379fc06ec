/*
 * Wraps a SupportMapFragment found by id and holds back work until its GoogleMap arrives. When the
 * map is ready, the controller stores it, configures the toolbar and info windows, calls the
 * onMapReady hook, then runs callbacks queued by whenMapReady in the order they were added. reset
 * drops queued callbacks, turns off my-location and removes the fragment.
 */
package com.jalladex.androidutils.view.uidatainfo;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import app.accessibility.AccessibilityHelper;
import app.resources2.LayoutIds;
import app.format.UiUtils;
import app.resources2.ResourceIds;
import app.json.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class MapFragmentController {

	public static interface MapReadyCallback {
		public void onReady(View mapView, GoogleMap map);
	}

	private final FragmentActivity activity;
	private final SupportMapFragment mapFragment;
	private View mapView;

	private GoogleMap map = null;

	/**
	 * Callbacks registered before the map exists; drained and cleared once the map is ready, or
	 * cleared by reset.
	 */
	private final List<MapReadyCallback> pendingCallbacks = new ArrayList<MapReadyCallback>();

	public MapFragmentController(FragmentActivity activity, int fragmentId) {
		this.activity = activity;

		mapFragment = (SupportMapFragment)activity.getSupportFragmentManager().findFragmentById(fragmentId);
		mapFragment.getMapAsync(new OnMapReadyCallback() {
			@Override
			public void onMapReady(GoogleMap readyMap) {
				if (readyMap == null) return;
				MapFragmentController.this.mapView = mapFragment.getView();
				AccessibilityHelper.setImportance(mapView, AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);
				// The map is stored before the hook and queued callbacks run, so a whenMapReady
				// call made from inside them sees a non-null map and is posted rather than added
				// to the list being iterated.
				MapFragmentController.this.map = readyMap;

				map.getUiSettings().setMapToolbarEnabled(false);

				map.setInfoWindowAdapter(createInfoWindowAdapter());

				// The subclass hook runs before queued callbacks, so its setup is in place when
				// they run.
				MapFragmentController.this.onMapReady(readyMap);

				for (MapReadyCallback cb : pendingCallbacks) {
					cb.onReady(mapView, readyMap);
				}

				pendingCallbacks.clear();
			}
		});
	}

	protected void onMapReady(GoogleMap map) { }

	private void disableMyLocation() {
		if (map == null) {
			return;
		}
		// Any throwable is printed and swallowed so reset still goes on to remove the fragment.
		try {
			map.setMyLocationEnabled(false);
		} catch (Throwable t) { t.printStackTrace(); }
	}

	protected GoogleMap.InfoWindowAdapter createInfoWindowAdapter() {
		return new GoogleMap.InfoWindowAdapter() {

			private View infoWindow = null;
			private TextView titleTv = null, snippetTv = null;

			@Override
			public View getInfoWindow(Marker marker) {
				// Returning null keeps the default window frame; the map then asks getInfoContents
				// for the body.
				return null;
			}

			@Override
			public View getInfoContents(Marker marker) {
				if (marker == null) {
					return null;
				}

				String title = marker.getTitle(), snippet = marker.getSnippet();

				// The custom window is returned only when the title is non-empty.
				if (CommonUtils.isEmpty(title)) {
					return null;
				}

				// One inflated view is reused for every marker; each call overwrites its title and
				// snippet.
				if (infoWindow == null) {
					synchronized (this) {
						infoWindow = activity.getLayoutInflater().inflate(LayoutIds.MAP_INFO_WINDOW, null);
						titleTv = (TextView)infoWindow.findViewById(ResourceIds.TITLE);
						snippetTv = (TextView)infoWindow.findViewById(ResourceIds.SNIPPET);
					}
				}

				titleTv.setText(title);

				if (CommonUtils.isEmpty(snippet)) {
					snippetTv.setVisibility(View.GONE);
				} else {
					snippetTv.setVisibility(View.VISIBLE);
					snippetTv.setText(snippet);
				}

				return infoWindow;
			}
		};
	}

	/**
	 * Clears the pending callbacks and removes the map fragment from the activity.
	 */
	public void reset() {
		pendingCallbacks.clear();
		disableMyLocation();

		UiUtils.removeFragment(activity, mapFragment);
	}

	public void whenMapReady(MapReadyCallback cb) {
		if (map == null) {
			pendingCallbacks.add(cb); // will be called once the map initializes
		} else {
			final GoogleMap readyMap = map;
			// Once the map is ready, callbacks are posted to the UI thread instead of queued;
			// runOnUiThread runs them at once when already on that thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					cb.onReady(mapView, readyMap);
				}
			});
		}
	}

}

/*
 * Keeps a location name and coordinates in step with a map selection view. The select button opens
 * a location page whose choice comes back through setLocation, and the unselect button clears all
 * three values.
 */
package app.pagehelpers;

import android.view.View;

import app.campus.view.SelectLocationPage;
import app.content.MainActivityController;
import app.format.UiUtils;
import app.json.CommonUtils;

import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.uicomponents.MapLocationSelectionView;

public class LocationPicker {
	
	private String locationName = null;
	private Double latitude = null;
	private Double longitude = null;
	
	private final MapLocationSelectionView locationView;
	
	private final MainActivityController host;

	public LocationPicker(final MainViewController mainViewController, final BasePage parentPage, final View pageView, int locationViewId,
			String loc, Double lat, Double lon) {
		host = mainViewController.getController();

		// Normalizes the initial values: an empty name becomes null, and each coordinate is
		// checked on its own, so lat 0.0 with lon 12.5 keeps only the longitude.
		if (!CommonUtils.isEmpty(loc)) {
			locationName = loc;
		}
		// zero coordinates are treated as not set
		if ((lat != null) && (0 != lat)) latitude = lat;
		if ((lon != null) && (0 != lon)) longitude = lon;

		locationView = (MapLocationSelectionView)pageView.findViewById(locationViewId);
		
		locationView.attach(mainViewController.getController().getActivity());
		locationView.setOnClickSelectLocationRunnable(new Runnable() {
			@Override
			public void run() {
				UiUtils.hideKeyboard(mainViewController.getController().getActivity(), pageView);
				parentPage.openPage(new SelectLocationPage(mainViewController) {
					@Override
					protected void onLocationSelected(String newLocationName, double lat, double log) {
						LocationPicker.this.setLocation(newLocationName, lat, log);
					}
				});
			}
		});
		locationView.setOnClickUnSelectLocationRunnable(new Runnable() {
			@Override
			public void run() {
				LocationPicker.this.setLocation(null, null, null);
			}
		});

		// Pushes the normalized initial values into the view through the same path that later
		// changes use.
		setLocation(locationName, latitude, longitude);
	}

	/**
	 * Retrieve the location name
	 * 
	 * @return locationName
	 */
	public String getLocationName() {
		return locationName;

	}

	/**
	 * Retrieve the latitude
	 * 
	 * @return latitude
	 */
	public Double getLatitude() {
		return latitude;

	}

	/**
	 * Retrieve the longitude
	 * 
	 * @return longitude
	 */
	public Double getLongitude() {
		return longitude;

	}

	/**
	 * Releases the view that was attached in the constructor.
	 */
	public void reset() {
		locationView.release();
	}

	/**
	 * Stores the values as given, without the constructor's empty or zero checks, then updates the
	 * view.
	 */
	public void setLocation(String locationName, Double lat, Double lon) {
		this.locationName = locationName;
		this.latitude = lat;
		this.longitude = lon;

		locationView.setSelectedLocation(host, this.locationName, this.latitude, this.longitude);
	}

	public void setSelectButtonEnabled(boolean enabled) {
		locationView.setSelectionButtonEnabled(enabled);
	}
}

package app.location;

import android.location.Location;

/**
 * Told of the device's location while registered with the location tracker (RouteStore). The
 * default does nothing with it; listeners override onLocationUpdate.
 */
public class LocationListener {

	public void onLocationUpdate(Location location) {
	}
}

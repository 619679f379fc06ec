/*
 * Runs once the system location permission is granted, passing the stored request's origin and
 * callback to the page's grantLocationPermission.
 */
package app.campus.links;

class LocationPermissionGranted implements Runnable {

	final LocationPermissionRequest request;

	LocationPermissionGranted(LocationPermissionRequest request) {
		this.request = request;
	}

	@Override
	public void run() {
		this.request.page.grantLocationPermission(this.request.origin, this.request.callback);
	}
}

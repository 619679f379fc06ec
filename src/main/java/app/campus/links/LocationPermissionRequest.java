/*
 * Carries one pending geolocation prompt: the page, the origin, the WebView callback and the deny
 * action. Run as the yes button of the dialog, it asks the activity's permission manager for
 * location permission. It continues with LocationPermissionGranted on success and with denyAction
 * otherwise.
 */
package app.campus.links;

import android.webkit.GeolocationPermissions;

import app.permissions.PermissionStates;

class LocationPermissionRequest implements Runnable {

	final WebViewPage page;
	final String origin;
	final GeolocationPermissions.Callback callback;
	final Runnable denyAction;

	LocationPermissionRequest(WebViewPage page, String origin, GeolocationPermissions.Callback callback, Runnable denyAction) {
		this.page = page;
		this.origin = origin;
		this.callback = callback;
		this.denyAction = denyAction;
	}

	@Override
	public void run() {
		this.page.controller.getActivity().getPermissionManager().requestPermission(PermissionStates.Permission.LOCATION_PERMISSION, true, false, new LocationPermissionGranted(this), this.denyAction);
	}
}

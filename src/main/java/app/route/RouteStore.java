package app.route;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.core.content.ContextCompat;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import app.location.LocationListener;

/**
 * The location tracker: while listeners are registered, and the location permission is granted,
 * it follows the device's location and hands each update to every listener. Slot 1 listeners
 * want the coarse (network) location, slot 2 listeners the fine (GPS) one.
 */
public class RouteStore {

	public static final int SLOT_COARSE = 1;
	public static final int SLOT_FINE = 2;

	/** Updates at most every 5 s or every 10 m. */
	private static final long MIN_TIME_MILLIS = 5000;
	private static final float MIN_DISTANCE_METERS = 10f;

	private final Context context;
	private final List<LocationListener> coarseListeners = new CopyOnWriteArrayList<>();
	private final List<LocationListener> fineListeners = new CopyOnWriteArrayList<>();
	private final Set<Integer> requestedSlots = new HashSet<>();

	private final android.location.LocationListener coarseUpdates = new Updates(coarseListeners);
	private final android.location.LocationListener fineUpdates = new Updates(fineListeners);

	public RouteStore(Context context) {
		this.context = context;
	}

	private static final class Updates implements android.location.LocationListener {
		private final List<LocationListener> listeners;

		Updates(List<LocationListener> listeners) {
			this.listeners = listeners;
		}

		@Override
		public void onLocationChanged(Location location) {
			for (LocationListener listener : listeners) {
				listener.onLocationUpdate(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	}

	public void addListener(LocationListener listener) {
		addListener(SLOT_FINE, listener);
	}

	/**
	 * A listener starts its slot's updates when they are not running yet; it also gets the last known location at
	 * once, when there is one.
	 */
	public synchronized void addListener(int slot, LocationListener listener) {
		final List<LocationListener> listeners = listenersOf(slot);
		if (listeners.contains(listener)) {
			return;
		}
		listeners.add(listener);
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager == null || !hasPermission()) {
			return;
		}
		final String provider = providerOf(slot);
		try {
			if (!requestedSlots.contains(slot)) {
				manager.requestLocationUpdates(provider, MIN_TIME_MILLIS, MIN_DISTANCE_METERS, updatesOf(slot), Looper.getMainLooper());
				requestedSlots.add(slot);
			}
			final Location last = manager.getLastKnownLocation(provider);
			if (last != null) {
				listener.onLocationUpdate(last);
			}
		} catch (SecurityException | IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public void addLocationListener(int slot, LocationListener listener) {
		addListener(slot, listener);
	}

	/**
	 * The last listener of a slot stops its updates.
	 */
	public synchronized void removeListener(int slot, LocationListener listener) {
		final List<LocationListener> listeners = listenersOf(slot);
		if (!listeners.remove(listener) || !listeners.isEmpty()) {
			return;
		}
		requestedSlots.remove(slot);
		final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if (manager != null) {
			manager.removeUpdates(updatesOf(slot));
		}
	}

	/**
	 * Removes the listener from both slots.
	 */
	public void removeListener(LocationListener listener) {
		removeListener(SLOT_COARSE, listener);
		removeListener(SLOT_FINE, listener);
	}

	private List<LocationListener> listenersOf(int slot) {
		return slot == SLOT_COARSE ? coarseListeners : fineListeners;
	}

	private android.location.LocationListener updatesOf(int slot) {
		return slot == SLOT_COARSE ? coarseUpdates : fineUpdates;
	}

	private static String providerOf(int slot) {
		return slot == SLOT_COARSE ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
	}

	private boolean hasPermission() {
		return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
				|| ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
	}
}

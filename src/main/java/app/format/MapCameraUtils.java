package app.format;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Camera moves for the map views.
 */
public abstract class MapCameraUtils {

    /** Street-level zoom, the one the campus map uses for a single place. */
    private static final float PLACE_ZOOM = 15;

    /**
     * Centers the map on a place, at street-level zoom.
     */
    public static CameraUpdate createCameraUpdate(double latitude, double longitude) {
        return CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), PLACE_ZOOM);
    }

    /**
     * Centers the map on a place with the given zoom, tilt and bearing.
     */
    public static CameraUpdate newCameraPosition(double latitude, double longitude, float zoom, float tilt, float bearing) {
        return CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(latitude, longitude), zoom, tilt, bearing));
    }
}

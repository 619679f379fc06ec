/*
 * Gives the great-circle distance in meters between two LatLng points. Both points are converted
 * from degrees to radians, HaversineMath yields the central angle, and that angle is scaled by an
 * Earth radius in meters.
 */
package geo.spherical;

import com.google.android.gms.maps.model.LatLng;

public abstract class SphericalDistance {

    static double centralAngle(LatLng fromLocation, LatLng toLocation) {
        return centralAngle(Math.toRadians(fromLocation.latitude), Math.toRadians(fromLocation.longitude),
                Math.toRadians(toLocation.latitude), Math.toRadians(toLocation.longitude));
    }

    private static double centralAngle(double fromLat, double fromLng, double toLat, double toLng) {
        // The sign of this delta does not matter, because haversine(-x) equals haversine(x).
        double longitudeDelta = fromLng - toLng;
        return HaversineMath.inverseHaversine(HaversineMath.haversineFormula(fromLat, toLat, longitudeDelta));
    }

    public static double distanceMeters(LatLng from, LatLng to) {
        return centralAngle(from, to) * 6371009.0;
    }

}

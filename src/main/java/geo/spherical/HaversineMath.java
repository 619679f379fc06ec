/*
 * Spherical-trigonometry helpers working in radians: haversine(x) is sin²(x/2), haversineFormula
 * combines it into the haversine of the central angle between two points, and inverseHaversine
 * turns that value back into the angle.
 */
package geo.spherical;

abstract class HaversineMath {

    static double inverseHaversine(double h) {
        return Math.asin(Math.sqrt(h)) * 2.0;
    }

    static double haversineFormula(double oneLatitude, double otherLatitude, double longitudeDelta) {
        return (haversine(oneLatitude - otherLatitude)) +
                (haversine(longitudeDelta) * Math.cos(oneLatitude) *
                        Math.cos(otherLatitude));
    }

     static double haversine(double value) {
        double sinOfHalfRadians = Math.sin(value * 0.5);
        return sinOfHalfRadians * sinOfHalfRadians;
    }

}

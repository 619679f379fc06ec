/*
 * Holds one map point of interest together with its category and its marker, plus a title string
 * built once at construction.
 */
package app.campusmap;

import com.jalladex.studentlifemobileapi.resource.CampusPOI;
import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.google.android.gms.maps.model.Marker;

class CampusPOIEntry {
    final CampusPOICategory category;
    final CampusPOI poi;
    final Marker marker;
    final String title;

    CampusPOIEntry(CampusPOICategory category, CampusPOI poi, Marker marker) {
        this.category = category;
        this.poi = poi;
        this.marker = marker;
        // Joined with single spaces, category name first.
        this.title = category.name + " " + poi.name + " " + poi.short_name;
    }
}

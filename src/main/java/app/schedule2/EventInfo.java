package app.schedule2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Read-only accessors for one event's display fields.
 */
public interface EventInfo {
    String getInstructorName();

    String getTitle();

    String getLocationName();

    LatLng getLatLng();

    String getNote();

    int getTimeTextColor();

    int getColor();

    String getTimeText();
}

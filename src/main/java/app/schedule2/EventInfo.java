package app.schedule2;

import com.google.android.gms.maps.model.LatLng;

/**
 * Read-only accessors for one event's display fields and time span.
 */
public interface EventInfo {
    String getTitle();

    String getSubtitle();

    String getLocationName();

    LatLng getLatLng();

    String getNote();

    int getStartMinute();

    int getColor();

    String getTimeText();
}

package com.jalladex.studentlifemobileapi.resource.subresource;

import androidx.annotation.Nullable;

/**
 * A place on the campus map: a campus POI or one of its sub POIs.
 */
public interface ICampusPOI {

    long getId();

    String getName();

    String getShortName();

    double getLatitude();

    double getLongitude();

    /**
     * Null when the place is not part of a campus tour.
     */
    @Nullable
    DorriNixData getTourData();
}

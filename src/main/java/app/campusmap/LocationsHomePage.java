/*
 * Campus POI page using the filter the caller passes, where a null filter becomes a new builder in
 * the base class. It reports the locations analytics screen and title.
 */
package app.campusmap;

import app.analytics.Screen;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;

public class LocationsHomePage extends CampusPOIPage {

    public LocationsHomePage(final MainViewController controller, final PoiFilterBuilder filter) {
        super(controller, filter);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.LOCATIONS_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.locationsPageTitle;
    }
}

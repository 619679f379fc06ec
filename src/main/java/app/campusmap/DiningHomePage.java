/*
 * Campus POI page limited to dining. Its filter's POI-id list holds the dining category type id,
 * which the base class matches against each category's type. It reports the dining analytics
 * screen and title.
 */
package app.campusmap;

import app.analytics.Screen;
import app.resources2.ResourceIds2;

import com.jalladex.studentlifemobileapi.resource.CampusPOICategory;
import com.jalladex.view.MainViewController;

public class DiningHomePage extends CampusPOIPage {

    public DiningHomePage(final MainViewController controller) {
        super(controller, new PoiFilterBuilder().withPoiId(CampusPOICategory.CategoryType.DINING.categoryTypeId));
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.DINING_HOME;
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.diningPageTitle;
    }

}

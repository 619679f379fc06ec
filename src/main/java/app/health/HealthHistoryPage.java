/*
 * Form list page for health history that only supplies constants to the base list page: the
 * analytics screen, the title and filter text resources, a course id and a term id.
 */
package app.health;

import app.analytics.Screen;
import app.forms.AbstractFormListPage;
import app.resources2.ResourceIds2;

import com.jalladex.view.MainViewController;

public class HealthHistoryPage extends AbstractFormListPage {
    HealthHistoryPage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.HEALTH_HISTORY_LISTING;
    }

    @Override
    protected int getDefaultFilterTextResId() {
        return ResourceIds2.healthHistoryFilterText;
    }

    @Override
    protected Integer getCourseId() {
        // The course id is fixed at 1 and the term id at null for every instance, regardless of
        // the current user.
        return 1;
    }

    @Override
    protected Integer getTermId() {
        return null;
    }

    @Override
    protected int getDefaultTitleResId() {
        return ResourceIds2.healthHistoryTitle;
    }
}

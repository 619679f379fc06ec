/*
 * Course list page for ended terms, opened from the previous-terms row. PREVIOUS_ONLY sorts
 * calendars by newest start first and adds no bookstore card or previous-terms link.
 */
package ui.courses;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.resources2.ResourceIds2;

public class PreviousTermsPage extends AbstractCourseListPage {

    PreviousTermsPage(final MainViewController mainView) {
        super(mainView, CourseSections.TermFilter.PREVIOUS_ONLY);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.PREVIOUS_TERMS;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "previous";
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.previous_terms;
    }
}

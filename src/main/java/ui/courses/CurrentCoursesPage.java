/*
 * Course list page for current terms only, reported as MY_COURSES. The current filter also enables
 * the bookstore card and the previous-terms link.
 */
package ui.courses;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.resources2.ResourceIds2;

public class CurrentCoursesPage extends AbstractCourseListPage {

    public CurrentCoursesPage(final MainViewController mainView) {
        super(mainView, CourseSections.TermFilter.CURRENT_ONLY);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSES;
    }

    @Override
    public String getPageUniqueID() {
        return super.getPageUniqueID() + "course";
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.course_list_title;
    }
}

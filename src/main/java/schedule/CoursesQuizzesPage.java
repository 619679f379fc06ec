/*
 * Lists quizzes across the given courses by passing the whole id set to the parent, whose name
 * cache then keeps only events for those courses.
 */
package schedule;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;

import java.util.Set;

// quizzes for all current courses
public class CoursesQuizzesPage extends UserEventListPage {

    public CoursesQuizzesPage(final MainViewController mainView, final Set<Long> courseIdsOfInterest) {
        super(mainView, courseIdsOfInterest);
    }

    /*
     * UI routines
     */
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSES_QUIZZES;
    }
}

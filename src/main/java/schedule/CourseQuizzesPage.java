/*
 * Lists quizzes for one course by handing the parent a one-element set with that id, so only that
 * course's name is cached and only its events pass.
 */
package schedule;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;

import java.util.Collections;

// quizzes for a single course
public class CourseQuizzesPage extends UserEventListPage {

    public CourseQuizzesPage(final MainViewController mainView, final Long courseId) {
        super(mainView, Collections.singleton(courseId));
    }

    /*
     * UI routines
     */
    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_COURSE_QUIZZES;
    }
}

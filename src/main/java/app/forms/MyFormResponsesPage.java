/*
 * Form list page set up with fixed answers: no course id, term id 1, its own analytics screen, and
 * its own title and filter text resources.
 */
package app.forms;

import app.analytics.Screen;
import app.resources2.ResourceIds2;
import com.jalladex.view.MainViewController;

public class MyFormResponsesPage extends AbstractFormListPage {

    public MyFormResponsesPage(MainViewController controller) {
        super(controller);
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.MY_FORM_RESPONSES;
    }

    @Override
    protected int getDefaultFilterTextResId() {
        return ResourceIds2.resourceId2131820668;
    }

    @Override
    protected Integer getCourseId() {
        return null;
    }

    @Override
    protected Integer getTermId() {
        return 1;
    }

    @Override
    protected int getDefaultTitleResId() {
        return ResourceIds2.resourceId2131821504;
    }

}

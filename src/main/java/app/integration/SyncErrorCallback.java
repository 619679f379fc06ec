/*
 * Receives the outcome of an asynchronous sync as a pair of error code and field name. A null pair
 * means no error and is ignored, as is any result for a killed page. Otherwise, handling moves to
 * the UI thread through ErrorDispatchRunnable, which reads this object's three fields.
 */
package app.integration;

import app.content.MainActivityController;
import app.json.NullableResultCallback;
import com.jalladex.view.page.BasePage;
import integration.AcademicIntegration;
import tuple.Pair;

class SyncErrorCallback extends NullableResultCallback<Pair> {

    final MainActivityController mainController;
    final BasePage page;
    final AcademicIntegration integrationSession;

    SyncErrorCallback(BasePage page, MainActivityController mainController, AcademicIntegration integrationSession) {
        this.page = page;
        this.mainController = mainController;
        this.integrationSession = integrationSession;
    }

    @Override
    public void result(final Pair errorCodeAndField) {
        if (errorCodeAndField == null
                || page.isKilled()) {
            return;
        }

        mainController.getActivity().runOnUiThread(new ErrorDispatchRunnable(this, errorCodeAndField));
    }
}

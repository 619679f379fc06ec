/*
 * Receives the health pass result for one page and user, closing the page with the reported HTTP
 * code when no pass arrives and otherwise binding the pass.
 */
package app.health;

import com.jalladex.studentlifemobileapi.resource.HealthPass;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

class PassRequestCallback extends GetRequestCallBack {
    final HealthPassPage page;
    final User user;

    PassRequestCallback(HealthPassPage healthPassPage, User user) {
        this.page = healthPassPage;
        this.user = user;
    }

    protected void onPassResult(HealthPass healthPass, int httpCode, String message) {
        if (healthPass == null) {
            this.page.closeSubPageWithHttpErrorCode(httpCode);
        } else {
            // bindPass touches views, so it is posted to the main activity's UI thread rather than
            // run in this callback.
            this.page.controller.getMainActivity().runOnUiThread(new PassDisplayRunnable(this, healthPass));
        }
    }

    @Override
    protected void requestResult(Object obj, int httpCode, String message) {
        onPassResult((HealthPass) obj, httpCode, message);
    }
}

/*
 * First step of the school switch chain started by SchoolSelectionPage.fetchAppConfiguration: it
 * receives the app configuration for the chosen school and persona and, if one arrived, asks the
 * server to set the user's school, handing its own fields on to UserUpdateCallBack for the next
 * step. A missing configuration ends the chain here by hiding the page's wait view and reporting
 * null.
 */
package app.settings;

import app.json.NullableResultCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.List;

class SchoolConfigCallBack extends GetRequestCallBack {
    final SchoolSelectionPage page;
    /**
     * May be null: choosePersona in SchoolSelectionPage passes null when exactly one persona can
     * log in.
     */
    final NullableResultCallback<User> callback;
    final School school;
    final long personaId;
    final List<SchoolPersona> personas;

    SchoolConfigCallBack(
        SchoolSelectionPage page,
        NullableResultCallback<User> callback,
        School school,
        long personaId,
        List<SchoolPersona> personas
    ) {
        this.page = page;
        this.callback = callback;
        this.school = school;
        this.personaId = personaId;
        this.personas = personas;
    }

    protected void handleConfiguration(AppConfiguration configuration) {
        if (configuration == null) {
            page.setWaitViewVisible(false);
            NullableResultCallback.result(callback, null);

        } else {
            page.controller.getServerRequests().putSchoolId(
                    school.id,
                    personaId,
                    new UserUpdateCallBack(this, configuration)
            );
        }
    }

    @Override
    protected void requestResult(Object result) {
        handleConfiguration((AppConfiguration) result);
    }
}

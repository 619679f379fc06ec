/*
 * Persona page used during a deep-link school switch. It overrides saveSelectedPersona, so the
 * chosen persona id goes to DeepLinkHandler.loadSchoolConfiguration() together with the school,
 * personas and path held by the chooser task. The page's callback then receives the updated user
 * or null.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.MainViewController;

import java.util.List;

import app.json.NullableResultCallback;
import app.settings.SchoolPersonaPage;

class SchoolPersonaCallback extends SchoolPersonaPage {
    final SchoolChooserTask chooser;

    SchoolPersonaCallback(SchoolChooserTask schoolChooserTask, MainViewController navigator, SchoolPersona persona, List<SchoolPersona> list) {
        super(navigator, persona, list);
        this.chooser = schoolChooserTask;
    }

    @Override
    protected void saveSelectedPersona(long j, NullableResultCallback<User> nullableResultCallback) {
        SchoolChooserTask schoolChooserTask = this.chooser;
        schoolChooserTask.outer.loadSchoolConfiguration(schoolChooserTask.school, schoolChooserTask.personas, j, schoolChooserTask.path, nullableResultCallback);
    }
}

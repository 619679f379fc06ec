/*
 * Continues a school switch after the app configuration for the chosen school and persona arrives.
 * A null configuration ends the flow with a null result to the caller's callback. Otherwise the
 * user's school and persona are updated on the server with putSchoolId, and UserUpdateCallback
 * carries the configuration on to the next step.
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.SchoolPersona;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import java.util.List;

import app.json.NullableResultCallback;

class ConfigurationLoader extends GetRequestCallBack {
    /**
     * Every field is read later by UserUpdateCallback through its loader reference.
     */
    final DeepLinkHandler outer;
    final NullableResultCallback callback;
    final School school;
    final long personaId;
    final List<SchoolPersona> personas;
    final String path;

    ConfigurationLoader(DeepLinkHandler deepLinkHandler, NullableResultCallback nullableResultCallback, School school, long j, List<SchoolPersona> list, String str) {
        this.outer = deepLinkHandler;
        this.callback = nullableResultCallback;
        this.school = school;
        this.personaId = j;
        this.personas = list;
        this.path = str;
    }

    protected void onConfigLoaded(AppConfiguration appConfiguration) {
        if (appConfiguration == null) {
            this.callback.result(null);
        } else {
            this.outer.app.getServerRequests().putSchoolId(this.school.id, this.personaId, new UserUpdateCallback(this, appConfiguration));
        }
    }

    @Override
    protected void requestResult(Object obj) {
        onConfigLoaded((AppConfiguration) obj);
    }
}

/*
 * Finishes a deep-link school switch once the server has updated the user's school and persona.
 * The page callback receives the returned user, and with a null user nothing is stored. Otherwise
 * the school and personas, and then the configuration fetched earlier, are written to the school
 * config, and the original path is opened again through DeepLinkHandler.open().
 */
package app.content;

import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

import app.data.SchoolConfigState;

class UserUpdateCallback extends PutRequestCallBack {
    final ConfigurationLoader loader;
    final AppConfiguration configuration;

    UserUpdateCallback(ConfigurationLoader configurationLoader, AppConfiguration appConfiguration) {
        this.loader = configurationLoader;
        this.configuration = appConfiguration;
    }

    protected void onUserUpdated(User user) {
        this.loader.callback.result(user);
        if (user == null) {
            this.loader.callback.result(null);
            return;
        }
        SchoolConfigState schoolConfig = this.loader.outer.app.getAppState().getSchoolConfig();
        ConfigurationLoader configurationLoader = this.loader;
        schoolConfig.setSchoolAndPersonas(configurationLoader.school, configurationLoader.personas);
        this.loader.outer.app.getAppState().getSchoolConfig().setAppConfiguration(this.configuration);
        DeepLinkHandler deepLinkHandler = this.loader.outer;
        deepLinkHandler.open(this.loader.path);
    }

    @Override
    protected void requestResult(Object obj) {
        onUserUpdated((User) obj);
    }
}

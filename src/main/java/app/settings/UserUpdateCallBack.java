/*
 * Second step of the school switch chain: once the server answers the request to set the user's
 * school, the returned user is reported to the original caller first, and then the switch is
 * applied. A null user only hides the page's wait view. A non-null user leads to the school, its
 * full persona list and the configuration being stored in SchoolConfigState, followed by opening
 * HomePage or CampusGuidePage.
 */
package app.settings;

import app.data.SchoolConfigState;
import app.favorites.HomePage;
import app.json.NullableResultCallback;
import campusguide.CampusGuidePage;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;

class UserUpdateCallBack extends PutRequestCallBack {
    final SchoolConfigCallBack schoolConfigCallBack;
    final AppConfiguration configuration;

    UserUpdateCallBack(SchoolConfigCallBack schoolConfigCallBack, AppConfiguration configuration) {
        this.schoolConfigCallBack = schoolConfigCallBack;
        this.configuration = configuration;
    }

    protected void handleUpdatedUser(User updatedUser) {
        NullableResultCallback.result(schoolConfigCallBack.callback, updatedUser);
        if (updatedUser == null) {
            schoolConfigCallBack.page.setWaitViewVisible(false);

        } else {
            SchoolConfigState schoolConfig = schoolConfigCallBack.page.controller.getModel().getSchoolConfigState();

            schoolConfig.setSchoolAndPersonas(schoolConfigCallBack.school, schoolConfigCallBack.personas);
            schoolConfig.setAppConfiguration(configuration);

            // Only an explicit TRUE picks HomePage; null or false opens CampusGuidePage.
            if (Boolean.TRUE.equals(configuration.is_home_default_tab)) {
                schoolConfigCallBack.page.openPage(new HomePage(schoolConfigCallBack.page.mainView));
            } else {
                schoolConfigCallBack.page.openPage(new CampusGuidePage(schoolConfigCallBack.page.mainView));
            }
        }
    }

    @Override
    protected void requestResult(Object result) {
        handleUpdatedUser((User) result);
    }
}

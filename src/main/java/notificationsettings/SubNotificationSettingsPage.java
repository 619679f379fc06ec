/*
 * Nested notification settings page opened from a group row; it differs from the root page only in
 * the analytics screen it reports.
 */
package notificationsettings;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;
import com.jalladex.view.MainViewController;

import app.analytics.Screen;

import java.util.List;

public abstract class SubNotificationSettingsPage
	extends BaseNotificationSettingsPage {

	SubNotificationSettingsPage(MainViewController mainView, List parentSettings, UserNotificationSetting setting, int depth) {
		super(mainView, parentSettings, setting, depth);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.USER_NOTIFICATION_SUB_SETTINGS;
	}
	
}

/*
 * Root notification settings page: no ancestors, no setting and depth 0, reported under its own
 * analytics screen.
 */
package notificationsettings;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;

public class NotificationSettingsPage
extends BaseNotificationSettingsPage
{
	public NotificationSettingsPage(MainViewController mainView) {
		super(mainView, null, null, 0);
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.USER_NOTIFICATION_SETTINGS;
	}
}

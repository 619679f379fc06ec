/*
 * Hosts the profile page: a ProfileSection bound to the page view does the rendering, and this
 * class wires refresh triggers, the settings button and the keyboard mode. The section is
 * refreshed on the UI thread when the session manager listener reports onStop and when the social
 * model reports onResume or onError.
 */
package app.model2;

import android.view.View;

import app.analytics.Screen;
import app.events2.SocialEventAdapter;
import app.format.SoftInputModes;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.settings.SettingsPage;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage2;

import tuple.SimplePair;

import ui.listener.AbstractPageListener;

import java.util.List;

public final class ProfilePage extends BasePage2 {

    private ProfileSection header;

    public ProfilePage(MainViewController mainViewController) {
        super(mainViewController);
    }

    @Override
    protected int getTitleStringResId() {
        return ResourceIds2.profile_title;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.PROFILE;
    }

    @Override
    public int getLayoutID() {
        return LayoutIds.page_profile;
    }

    @Override
    protected void getViewedNotification(List list) {
        // Adds a single pair to the list: the friend-request-accepted notification type with the
        // id -2. The list is raw, so the pair's types are not checked.
        list.add(new SimplePair<NotificationHelper.NotificationType, Long>(NotificationHelper.NotificationType.USER_FRIEND_REQUEST_ACCEPTED, (long) -2));
    }

    @Override
    public void initComponents(View view) {
        // The section is created and bound to the view before the listeners below can ask it to
        // refresh.
        header = new ProfileSection(mainView);
        header.setView(view);
        
        // Refresh the profile section on session changes.
        addSessionManagerListener(new AbstractPageListener(){
			@Override public void onStop() {
				header.refreshOnUiThread();
			}
        });
        
        addModelListener(new SocialEventAdapter(){
			@Override public void onResume() {
				header.refreshOnUiThread();
			}

			@Override
			public void onError() {
				header.refreshOnUiThread();
			}
        });
    }

    @Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode(){
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}


    @Override
    protected void actionSettingsButton(ActionCallback callback) {
        // Opens the settings page, then reports the action as done.
        SettingsPage settingsPage = new SettingsPage(mainView);
        openPage(settingsPage);
        callback.execute();
    }
}

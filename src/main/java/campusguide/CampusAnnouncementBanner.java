/*
 * Keeps a page's announcement badge, QR button and security button in step with sign-in and
 * session state. The constructor looks up three views in the page's layout and wires the
 * announcement button to open a StoreAnnouncementPage. It then registers session and model
 * listeners that re-run the matching update methods, and finally runs all three updates once so
 * the first state shown is correct. Announcements show only while no user is signed in, and the QR
 * button needs both a signed-in user and a ready session.
 */
package campusguide;

import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.format.UiUtils;
import app.notifications.StoreAnnouncementPage;
import app.resources2.DisplayUtils;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import ui.listener.AbstractPageListener;

class CampusAnnouncementBanner {
	
	private final MainActivityController appController;
	private final MainViewController mainView;
	private final BasePage page;
	
	private final View announcementContainer;
	private final TextView announcementText;
	private final View announcementButton;
	
	CampusAnnouncementBanner(final MainViewController mainViewP, final BasePage pageP) {
		appController = mainViewP.getController();
		mainView = mainViewP;
		page = pageP;
		// The views come from page.getView(), so the page's view must already be inflated when
		// this is built; CampusGuidePage creates it from initComponents.
		announcementContainer = page.getView().findViewById(ResourceIds.announcementContainerId);
		announcementText = (TextView) page.getView().findViewById(ResourceIds.announcementTextId);
		announcementButton = page.getView().findViewById(ResourceIds.announcementButtonId);
		
		announcementButton.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_ANNOUNCEMENT_BUTTON) {
			@Override public void onClickImpl(View v, ActionCallback onCloseCallback) {
				mainView.openPage2(new StoreAnnouncementPage(mainView));
				// The close callback runs after the new page is opened, so the click action always
				// completes.
				onCloseCallback.execute();
			}
		});
		
		page.addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onStop() {
				updateQRButton();
				updateAnnouncementVisibility();
			}
		});
		
		page.addModelListener(new SocialEventAdapter() {
			@Override
			public void onResume() {
				updateQRButton();
			}
			
			@Override
			public void onDestroy() {
				updateSecurityButton();
			}
			
			@Override
			public void onReload() {
				updateAnnouncementVisibility();
			}
		});
		
		updateAnnouncementVisibility();
		updateSecurityButton();
		updateQRButton();
	}
	
	private void updateAnnouncementVisibility() {
		// A null current user means signed out; only in that case is the container shown and the
		// badge filled in.
		final boolean showAnnouncements = appController.getAuthService().getCurrentUser() == null;
		
		// Visibility is set through runOnUiThread, and the badge text through
		// setBadgeTextOnUiThread, so an update works whichever thread fires the listener.
		appController.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				announcementContainer.setVisibility(showAnnouncements ? View.VISIBLE : View.GONE);
			}
		});
		
		// While signed in, the container is hidden and the badge text and its description keep
		// their last values.
		if (!showAnnouncements)
			return;
		
		int unreadCount =  appController.getAppState().getNotificationState().getUnreadCount();
		
		// The spoken label is the notifications string plus a plural suffix picked from the unread
		// count.
		AccessibilityHelper.setContentDescriptionText(announcementButton, appController.getActivity().getString(ResourceIds2.acc_notifications) + DisplayUtils.getPluralSuffix(appController.getActivity(), unreadCount));
		
		UiUtils.setBadgeTextOnUiThread(appController.getActivity(), announcementText, unreadCount);
	}
	
	private void updateQRButton() {
		final boolean qrVisible = (appController.getAuthService().getCurrentUser() != null) && MainActivityController.isSessionReady(appController);
		
		page.setQRButtonVisible(qrVisible);
	}
	
	private void updateSecurityButton() {
		final boolean securityVisible = MainActivityController.hasCachedPageList(appController);
		
		page.setSecurityButtonVisible(securityVisible);
	}
}

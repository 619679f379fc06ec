/*
 * Shows the pending emergency notification on a full-screen, transparent page and dismisses it
 * after a completed long press on its button. initComponents reads the notification from the
 * notification state and fills the time and text from it. The long-press listener marks the
 * notification seen, closes the page and records an analytics event. Closing through closeSubPage,
 * from either the empty case or the long press, then moves on to the next onboarding step and the
 * terms acceptance check.
 */
package campusguide;

import android.view.View;
import android.widget.TextView;

import com.jalladex.androidutils.view.uicomponents.LongPressableButton;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.utils.RETimeFormatter;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;

import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.onboarding.OnboardingStepPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.settings.TermsAcceptancePage;

public class EmergencyNotificationPage extends SubPage {
	
	public EmergencyNotificationPage(final MainViewController mainView) {
		super(mainView);
	}
	
	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	@Override
	protected int getLayoutID() {
		return LayoutIds.emergencyNotificationLayout;
	}
	
	@Override
	protected void initComponents(final View view) {
		final UserNotification notification = controller.getAppState().getNotificationState().getEmergencyNotification();
		// With no pending emergency notification, the page closes right away. The closeSubPage
		// override still continues onboarding and terms acceptance.
		if (notification == null) {
			closeSubPage();
			return;
		}
		
		TextView time = (TextView) view.findViewById(ResourceIds.emergencyTimeId);
		TextView text = (TextView) view.findViewById(ResourceIds.emergencyBodyId);
		final LongPressableButton button = (LongPressableButton) view.findViewById(ResourceIds.emergencyButtonId);
		
		// The content update time is in epoch seconds and is shown as a past time relative to now.
		time.setText(RETimeFormatter.pastMessageTimeToString(controller.getActivity(), RETimeFormatter.Timestamp.fromEpochSeconds(notification.content_updated_time_epoch)));
		text.setText(UIBUserNotification.getUserNotificationText(controller.getActivity(), notification));
		
		// The notification is dismissed only after a completed long press
		button.setOnLongPressAchievedListener(new LongPressableButton.OnLongPressAchievedListener() {
			@Override public void onLongPressAchieved() {
				// The notification is marked seen by its content update time.
				controller.getLoginController().markNotificationSeen(notification.content_updated_time_epoch);
				// The analytics screen is read before closing, while the button is still part of
				// this page.
				final Screen screen = controller.getAnalyticsContextForView(button);
				closeSubPage();
				// The event pairs the screen captured before closing with the controller's default
				// analytics context.
				controller.trackEvent(controller.getActivity(), screen, AnalyticsAction.BACK_CLOSE_BUTTON, controller.getDefaultAnalyticsContext(), null);
			}
		});
	}
	
	/**
	 * Reads the same state that initComponents reads, so a true result here means that, if the
	 * state is unchanged, the page will show a notification instead of closing at once.
	 */
	public static boolean hasEmergencyNotification(final MainViewController mainView) {
		return mainView.getController().getAppState().getNotificationState().getEmergencyNotification() != null;
	}
	
	@Override
	public void closeSubPage() {
		// The superclass close runs first, so this page is already closed before the onboarding
		// step and the terms check may open their own pages.
		super.closeSubPage();
		
		OnboardingStepPage.showNextPage(mainView, false);
		TermsAcceptancePage.showIfNeeded(mainView);
	}
	
	@Override
	public int getInAnimation() {
		return 4;
	}
	
	@Override
	public int getOutAnimation() {
		return 4;
	}
	
	@Override
	public boolean isTransparent() {
		return true;
	}
	
	/**
	 * Analytics reports this page as the emergency notification screen.
	 */
	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.EMERGENCY_NOTIFICATION;
	}
	
}

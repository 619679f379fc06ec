/*
 * A sub-page that hosts the sign-up form, plus the static entry points into registration.
 * showRegistrationIfNeeded opens registration only when a cached session id and a school both
 * exist. showRegistrationPage and startRegistrationFlow first clear any pending settings action,
 * then choose between the form page and an IntegrationRegistrationHandler attached to the current
 * top page, depending on whether an academic integration is present. While the page is shown, it
 * listens for model resume and session refresh events. When the session state is 2, it may reset
 * the root to HomePage, closes itself and checks terms acceptance.
 */
package app.registration;

import android.view.View;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.IntegrationData;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.favorites.HomePage;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.help.HelpPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds2;
import app.settings.TermsAcceptancePage;
import integration.AcademicIntegration;
import login.LoginPage;
import ui.listener.AbstractPageListener;

public class RegistrationPage extends SubPage {

	/**
	 * Created in the constructor, but its views are bound only in initComponents, once the layout
	 * exists.
	 */
	private final FormRegistrationHandler signupForm;

	private RegistrationPage(MainViewController mainViewController, long userId, School school) {
		super(mainViewController);
		signupForm = new FormRegistrationHandler(controller, mainView, this, userId, school);
	}

	public static void showRegistrationIfNeeded(MainViewController mainViewController) {
		MainActivityController controller = mainViewController.getController();
		// Both the cached id and the school are required; if either is null nothing opens. The
		// page opens on the controller's page navigator rather than on the passed view controller.
		Long userId = controller.getCachedSessionId();
		School school = controller.getAppState().getSchoolData().getSchool();
		MainViewController pageNavigator = controller.getPageNavigator();
		if (userId != null && school != null) {
			showRegistrationPage(pageNavigator, userId, school);
		}
	}

	public static void showRegistrationPage(MainViewController mainViewController, long userId, School school) {
		MainActivityController controller = mainViewController.getController();
		if (controller.getSettingsService().hasPendingAction()) {
			controller.getSettingsService().setPendingAction(null);
		}
		// With an integration, the form page is skipped and the integration flow attaches to
		// whatever page is currently on top.
		if (controller.getSessionController().getAcademicIntegration() == null) {
			mainViewController.openPage2(new RegistrationPage(mainViewController, userId, school));
		} else {
			startRegistrationFlow(mainViewController);
		}
	}

	/**
	 * A top page is required because the integration handler drives that page's wait view; without
	 * one the method returns silently. A missing integration or missing sync data falls back to
	 * LoginPage. A null cached session id does nothing.
	 */
	public static void startRegistrationFlow(MainViewController mainViewController) {
		BasePage currentPage = mainViewController.getPagesContainer().getTopPage();
		if (currentPage == null) {
			return;
		}

		MainActivityController controller = mainViewController.getController();
		if (controller.getSettingsService().hasPendingAction()) {
			controller.getSettingsService().setPendingAction(null);
		}

		AcademicIntegration academicIntegration = controller.getSessionController().getAcademicIntegration();
		if (academicIntegration == null) {
			mainViewController.openPage2(new LoginPage(mainViewController));
			return;
		}

		IntegrationData integrationData = academicIntegration.getSyncData();
		if (integrationData == null) {
			mainViewController.openPage2(new LoginPage(mainViewController));
			return;
		}

		Long userId = controller.getCachedSessionId();
		if (userId != null) {
			new IntegrationRegistrationHandler(controller, mainViewController, currentPage, userId,
					mainViewController.getController().getAppState().getSchoolData().getSchool(),
					academicIntegration, integrationData).start();
		}
	}

	@Override
	public int getLayoutID() {
		return LayoutIds.registrationPage;
	}

	@Override
	public Screen getAnalyticsCurrentContext() {
		return Screen.REGISTRATION_PAGE;
	}

	@Override
	public int getInAnimation() {
		return 0;
	}

	@Override
	public int getOutAnimation() {
		// The out animation depends on the session state, with separate values for state 2 and for
		// every other state.
		if (controller.getAuthService().getSessionState() == 2) {
			return 4;
		}
		return 1;
	}

	@Override
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.OVERLAP_VIEW;
	}

	@Override
	protected int getTitleStringResId() {
		return ResourceIds2.registrationTitle;
	}

	@Override
	public void initComponents(View contentLayout) {
		signupForm.bindViews(contentLayout);
		addModelListener(new SocialEventAdapter() {
			@Override
			public void onResume() {
				refreshOnUiThread();
			}
		});
		addSessionManagerListener(new AbstractPageListener() {
			@Override
			public void onRefresh() {
				refreshOnUiThread();
			}
		});
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}

	@Override
	protected void actionHelpButton(ActionCallback callback) {
		UiUtils.hideKeyboard(controller.getActivity(), view);
		openPage(new HelpPage(mainView));
		callback.execute();
	}

	@Override
	public void setWaitViewVisible(final boolean waiting) {
		super.setWaitViewVisible(waiting);
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setValidateButtonVisible(!waiting);
				if (waiting) {
					UiUtils.hideKeyboard(controller.getActivity(), view);
				}
			}
		});
	}

	private void refreshOnUiThread() {
		controller.getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				navigateAfterSessionChange();
			}
		});
	}

	/**
	 * Acts only in session state 2, and does nothing when no app configuration is loaded. If home
	 * is the default tab, the root becomes HomePage before this sub-page closes.
	 */
	private void navigateAfterSessionChange() {
		if (controller.getAuthService().getSessionState() == 2) {
			AppConfiguration config = controller.getAppState().getSchoolData().getAppConfiguration();
			if (config == null) {
				return;
			}
			if (config.is_home_default_tab) {
				mainView.setRootPage(new HomePage(mainView));
			}
			closeSubPage();
			TermsAcceptancePage.showIfNeeded(mainView);
		}
	}
}

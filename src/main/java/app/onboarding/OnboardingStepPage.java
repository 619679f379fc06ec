/*
 * Base for every full-screen onboarding page and the logic that decides which page to show.
 * showNextPageIfNeeded requires a user, an app configuration and an onboarding profile, then asks
 * createPageForStep for each entry of steps in order and opens the first page returned. A finished
 * page calls completeStep, which records its step per user id, and then advanceOrClose, which
 * drops the older onboarding page beneath it and moves on or shows OnboardingCompletePage.
 */
package app.onboarding;

import android.os.Build;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.UserOnboardingPutRequestParamSet;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.SubPage;

import app.content.MainActivityController;
import app.data.OnBoardingState;
import app.data.OnBoardingState.OnBoardingStep;
import app.data.SchoolConfigState;
import app.permissions.PermissionStates;
import campusguide.EmergencyNotificationPage;

public abstract class OnboardingStepPage extends SubPage {

	/**
	 * Order in which steps are offered; ALL is absent because it belongs to
	 * OnboardingCompletePage.
	 */
	private static final OnBoardingStep[] steps = {
			OnBoardingStep.FAVORITES,
			OnBoardingStep.HAW_SUMMARY,
			OnBoardingStep.HAW_HEALTH_PASS,
			OnBoardingStep.HAW_EXPOSURE_NOTIFICATION,
			OnBoardingStep.PUSH_NOTIFICATIONS
	};

	OnboardingStepPage(MainViewController viewController) {
		super(viewController);
	}

	abstract OnBoardingStep getStep();

	
	@Override
	public int getInAnimation() {
		return 0;
	}

	@Override
	public int getOutAnimation() {
		return 0;
	}

	@Override
	public boolean isFullScreen() {
		return true;
	}
	
	/**
	 * Does nothing without a signed-in user, because completion is stored per user id.
	 */
	final void completeStep() {
		User user = controller.getAuthService().getUser();
		if (user == null) {
			return;
		}
		markStepCompleted(controller, getStep(), user.id);
	}
	
	/**
	 * Only FAVORITES has a server flag; every other step gets null and is recorded locally only.
	 */
	private static UserOnboardingPutRequestParamSet buildCompletionRequest(OnBoardingStep step) {
		UserOnboardingPutRequestParamSet rps = new UserOnboardingPutRequestParamSet();
		if (step == OnBoardingStep.FAVORITES) {
			rps.has_completed_favorites.setValue(true);
			return rps;
		}
		return null;
	}
	
	/**
	 * Returns null for a step that is completed or does not apply, so the caller moves on. Steps
	 * that do not apply are not marked, so they are checked again on every later call.
	 */
	private static BasePage createPageForStep(MainViewController mainController, SchoolConfigState schoolConfig, User currentUser, OnBoardingState onBoardingState, OnBoardingStep refStep) {
		if (onBoardingState.hasCompleted(refStep, currentUser.id)) {
			return null;
		}

		if (refStep == OnBoardingStep.FAVORITES) {
			// A user who already has favorites skips the page, and the step is marked complete
			// here, including the server update.
			if (mainController.getController().getAppState().getDataState().getUserFavorites().isEmpty()) {
				return new FavoritesPage(mainController);
			} else { // Complete the step.
				markStepCompleted(mainController.getController(), refStep, currentUser.id);
			}
		} else if (refStep == OnBoardingStep.HAW_SUMMARY) {
			if (schoolConfig.isCtOnboardingEnabled()) {
				return new HawSummaryPage(mainController);
			}
		} else if (refStep == OnBoardingStep.HAW_HEALTH_PASS) {
			if (schoolConfig.isCtOnboardingEnabled() && (schoolConfig.isCtHealthPassEnabled() || schoolConfig.isCtHealthHistoryEnabled())) {
				return new HealthPassPage(mainController);
			}
		} else if (refStep == OnBoardingStep.HAW_EXPOSURE_NOTIFICATION) {
			if (schoolConfig.isCtOnboardingEnabled() && schoolConfig.isCtContactLogEnabled()) {
				return new ExposureNotificationPage(mainController);
			}
		} else if (refStep == OnBoardingStep.PUSH_NOTIFICATIONS) {
			// Offered only from Android 13 (TIRAMISU) on, and only while the notifications
			// permission is not granted.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
					&& !mainController.getController().getActivity().getPermissionStates().isGranted(PermissionStates.Permission.NOTIFICATIONS_PERMISSION)) {
				return new PushNotificationsPage(mainController);
			}
		}

		return null;
	}

	private static void markStepCompleted(MainActivityController controller, OnBoardingStep step, long userId) {
		OnBoardingState onBoardingState = controller.getAppState().getOnBoardingState();
		onBoardingState.markCompleted(step, userId);

		UserOnboardingPutRequestParamSet paramSet = buildCompletionRequest(step);
		if (paramSet != null) {
			controller.getServerRequests().putUserOnboarding(paramSet);
		}
	}

	/**
	 * Closes the onboarding page just below the top without animation, so finished steps do not
	 * pile up under the new one. From the ALL step it only closes; otherwise it searches without
	 * the existing-page check, since source is still open, and falls back to the completion page.
	 * Example: leaving HawSummaryPage when the health, contact-log and notification checks all
	 * fail opens OnboardingCompletePage.
	 */
	static void advanceOrClose(MainViewController mainViewController, OnboardingStepPage source, boolean pushPage) {
		BasePage secondPage = mainViewController.getPagesContainer().getSecondTopPage();
		if (secondPage instanceof OnboardingStepPage) {
			secondPage.closeSubPageWithoutAnimation();
		}

		if (source.getStep() == OnBoardingState.OnBoardingStep.ALL) { // Onboarding completed.
			source.closeSubPage();
		} else if (!OnboardingStepPage.showNextPageIfNeeded(mainViewController, pushPage, false)) {
			mainViewController.openPage2(new OnboardingCompletePage(mainViewController));
		}
	}

	/**
	 * Entry point from outside onboarding; it opens nothing while an onboarding page is already in
	 * the container.
	 */
	public static void showNextPage(MainViewController mainViewController, boolean pushPage) {
		showNextPageIfNeeded(mainViewController, pushPage, true);
	}

	private static boolean showNextPageIfNeeded(MainViewController mainViewController,
													   boolean pushPage,
													   boolean checkForExisting) {
		if (EmergencyNotificationPage.hasEmergencyNotification(mainViewController)) {
			return false;
		}

		if (checkForExisting && mainViewController.getPagesContainer().findPage(OnboardingStepPage.class) != null) {
			return false;
		}

		MainActivityController controller = mainViewController.getController();
		User currentUser = controller.getAuthService().getUser();
		if (currentUser == null) {
			return false;
		}
		long currentUserId = currentUser.id;

		// No page is shown until the school app configuration has loaded.
		if (controller.getAppState().getSchoolConfigState().getAppConfiguration() == null) {
			return false;
		}

		OnBoardingState onBoardingState = controller.getAppState().getOnBoardingState();
		if (onBoardingState.hasCompleted(OnBoardingState.OnBoardingStep.ALL, currentUserId)) {
			return false;
		}

		// Local state is seeded once per user from the onboarding record; if that record has not
		// loaded, onboarding waits.
		if (!onBoardingState.isProfileRetrieved(currentUserId)) {
			UserOnboarding userProfile = controller.getAppState().getDataState().getUserOnboarding();
			if (userProfile == null) {
				return false;
			} else {
				onBoardingState.updateFromOnboarding(currentUserId, userProfile);
			}
		}

		BasePage nextPage = null;
		// Stops at the first step that yields a page; createPageForStep may mark FAVORITES
		// completed along the way.
		for (OnBoardingStep step : steps) {
			nextPage = createPageForStep(mainViewController,
					controller.getAppState().getSchoolConfigState(),
					currentUser,
					onBoardingState,
					step);
			if (nextPage != null) {
				break;
			}
		}

		if (nextPage == null) {
			return false;
		}

		if (pushPage) {
			mainViewController.pushPage(nextPage);
		} else {
			mainViewController.openPage2(nextPage);
		}

		return true;
	}
}

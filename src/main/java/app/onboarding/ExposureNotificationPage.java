/*
 * Supplies the fixed content for the HAW_EXPOSURE_NOTIFICATION onboarding step: its title,
 * description and image resources and its analytics screen. OnboardingContentPage builds the view
 * from these, and OnboardingStepPage offers this page only when the school config reports both
 * isCtOnboardingEnabled and isCtContactLogEnabled.
 */
package app.onboarding;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.data.OnBoardingState.OnBoardingStep;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class ExposureNotificationPage extends OnboardingContentPage {
    ExposureNotificationPage(MainViewController viewController) {
        super(viewController);
    }

    @Override
    OnBoardingStep getStep() {
        return OnBoardingStep.HAW_EXPOSURE_NOTIFICATION;
    }

    @Override
    Integer getDescriptionResId() {
        return ResourceIds2.EXPOSURE_NOTIFICATION_DESCRIPTION;
    }

    @Override
    int getTitleResId() {
        return ResourceIds2.EXPOSURE_NOTIFICATION_TITLE;
    }

    @Override
    int getImageResId() {
        return DrawableIds.EXPOSURE_NOTIFICATION_IMAGE;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_EXPOSURE_NOTIFICATION;
    }
}

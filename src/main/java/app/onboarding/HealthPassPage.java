/*
 * Supplies the title, description, image and analytics screen for the HAW_HEALTH_PASS onboarding
 * step. OnboardingStepPage offers it only when isCtOnboardingEnabled is true together with either
 * isCtHealthPassEnabled or isCtHealthHistoryEnabled.
 */
package app.onboarding;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.data.OnBoardingState.OnBoardingStep;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class HealthPassPage extends OnboardingContentPage {
    HealthPassPage(MainViewController viewController) {
        super(viewController);
    }

    @Override
    OnBoardingStep getStep() {
        return OnBoardingStep.HAW_HEALTH_PASS;
    }

    @Override
    Integer getDescriptionResId() {
        return ResourceIds2.HEALTH_PASS_DESCRIPTION;
    }

    @Override
    int getTitleResId() {
        return ResourceIds2.HEALTH_PASS_TITLE;
    }

    @Override
    int getImageResId() {
        return DrawableIds.HEALTH_PASS_IMAGE;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_HEALTH_PASS;
    }
}

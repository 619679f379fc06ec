/*
 * Supplies the title, description, image and analytics screen for the HAW_SUMMARY onboarding step.
 * OnboardingContentPage renders them, and OnboardingStepPage offers this page only while
 * isCtOnboardingEnabled is true and the step is not yet completed for the user.
 */
package app.onboarding;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.data.OnBoardingState.OnBoardingStep;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class HawSummaryPage extends OnboardingContentPage {
    HawSummaryPage(MainViewController viewController) {
        super(viewController);
    }

    @Override
    OnBoardingStep getStep() {
        return OnBoardingStep.HAW_SUMMARY;
    }

    @Override
    Integer getDescriptionResId() {
        return ResourceIds2.HAW_SUMMARY_DESCRIPTION;
    }

    @Override
    int getTitleResId() {
        return ResourceIds2.HAW_SUMMARY_TITLE;
    }

    @Override
    int getImageResId() {
        return DrawableIds.HAW_SUMMARY_IMAGE;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_HAW_SUMMARY;
    }
}

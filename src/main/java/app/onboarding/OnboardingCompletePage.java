/*
 * Final onboarding page, opened by advanceOrClose when no remaining step yields a page. Its step
 * is ALL, so pressing its button marks the whole onboarding complete for the user and closes the
 * page instead of searching for another step. It also supplies its own button text and color, and
 * returns a null description so that view is hidden.
 */
package app.onboarding;

import com.jalladex.view.MainViewController;

import app.analytics.Screen;
import app.data.OnBoardingState.OnBoardingStep;
import app.format.UiUtils;
import app.resources2.ColorIds;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds2;

public class OnboardingCompletePage extends OnboardingContentPage {
    OnboardingCompletePage(MainViewController viewController) {
        super(viewController);
    }

    @Override
    OnBoardingStep getStep() {
        return OnBoardingStep.ALL;
    }

    @Override
    int getButtonTextResId() {
        return ResourceIds2.ONBOARDING_COMPLETE_BUTTON;
    }

    @Override
    int getButtonBackgroundColor() {
        return UiUtils.getColor(controller.getActivity(), ColorIds.ONBOARDING_COMPLETE_BACKGROUND);
    }

    @Override
    Integer getDescriptionResId() {
        return null;
    }

    @Override
    int getTitleResId() {
        return ResourceIds2.ONBOARDING_COMPLETE_TITLE;
    }

    @Override
    int getImageResId() {
        return DrawableIds.ONBOARDING_COMPLETE_IMAGE;
    }

    @Override
    public Screen getAnalyticsCurrentContext() {
        return Screen.ONBOARDING_COMPLETED;
    }
}

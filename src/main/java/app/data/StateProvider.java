package app.data;

import app.events2.SocialEventListener;

/**
 * Read access to the state holders plus listener registration; StateManager implements it.
 */
public interface StateProvider {
    public UserContentState getSocialState();
    public void addListener(SocialEventListener eventListener);
    public AppRatingPromptState getRatingPrompt();
    public SchoolConfigState getSchoolConfig();
    public void removeListener(SocialEventListener eventListener);
    public OnBoardingState getOnboardingState();
}

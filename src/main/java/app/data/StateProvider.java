/*
 * Gives callers the four state holders and a way to register and remove event listeners. Only the
 * six abstract methods need implementing. Every default below is an alias that returns one of the
 * holder getters, so the holder an implementation returns carries over to all of its aliases.
 */
package app.data;

import app.events2.SocialEventListener;

public interface StateProvider {
    public UserContentState getSocialState();
    public void addListener(SocialEventListener eventListener);
    public AppRatingPromptState getRatingPrompt();
    public SchoolConfigState getSchoolConfig();
    public void removeListener(SocialEventListener eventListener);
    public OnBoardingState getOnboardingState();

    // The holders above under the other names their callers use.

    default SchoolConfigState getSchoolState() {
        // This default and the next eleven, through getData, all return the school configuration
        // holder.
        return getSchoolConfig();
    }

    default SchoolConfigState getSchoolData() {
        return getSchoolConfig();
    }

    default SchoolConfigState getSchoolInfo() {
        return getSchoolConfig();
    }

    default SchoolConfigState getSchoolConfigState() {
        return getSchoolConfig();
    }

    default SchoolConfigState getConfigurationManager() {
        return getSchoolConfig();
    }

    default SchoolConfigState getConfigHolder() {
        return getSchoolConfig();
    }

    default SchoolConfigState getCurrentSchoolConfig() {
        return getSchoolConfig();
    }

    default SchoolConfigState getClientData() {
        return getSchoolConfig();
    }

    default SchoolConfigState getSessionData() {
        return getSchoolConfig();
    }

    default SchoolConfigState getSettings() {
        return getSchoolConfig();
    }

    default SchoolConfigState getUserSettings() {
        return getSchoolConfig();
    }

    default SchoolConfigState getData() {
        return getSchoolConfig();
    }

    default UserContentState getUserState() {
        // This default and the next nine, through getDataState, all return the social state
        // holder.
        return getSocialState();
    }

    default UserContentState getUserContentState() {
        return getSocialState();
    }

    default UserContentState getCommunityData() {
        return getSocialState();
    }

    default UserContentState getCommunityState() {
        return getSocialState();
    }

    default UserContentState getUseAsState() {
        return getSocialState();
    }

    default UserContentState getState() {
        return getSocialState();
    }

    default UserContentState getNotificationState() {
        return getSocialState();
    }

    default UserContentState getUserData() {
        return getSocialState();
    }

    default UserContentState getCredentialsStore() {
        return getSocialState();
    }

    default UserContentState getDataState() {
        return getSocialState();
    }

    default AppRatingPromptState getRatingPromptState() {
        return getRatingPrompt();
    }

    default OnBoardingState getOnBoardingState() {
        // Differs from getOnboardingState only in the capital B; both return the same holder.
        return getOnboardingState();
    }
}

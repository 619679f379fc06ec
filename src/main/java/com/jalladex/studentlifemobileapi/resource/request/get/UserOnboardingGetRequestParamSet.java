package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

/**
 * Reads the current user's onboarding state.
 */
public class UserOnboardingGetRequestParamSet extends AbstractGetRequestParamSet<UserOnboarding> {
}

package com.jalladex.studentlifemobileapi.resource.request.get;

import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.SLMAPIHTTPRequestResponse;
import com.jalladex.studentlifemobileapi.resource.User;

/**
 * Full user lookups. Listing the members of a group the current user has not joined is refused
 * with 403 and the body "not_member".
 */
public class UserGetRequestParamSet extends AbstractUserGetRequestParamSet<User> {

    public static final String HTTP_MESSAGE_BODY_NOT_MEMBER = "not_member";

    public UserGetRequestParamSet(boolean integrationDevEnv) {
        super(integrationDevEnv);
    }

    public static boolean isNotMemberErrorResponse(int httpResponseCode, @Nullable String httpResponseBody) {
        return httpResponseCode == SLMAPIHTTPRequestResponse.HTTP_STATUS_CODE_FORBIDDEN
                && HTTP_MESSAGE_BODY_NOT_MEMBER.equals(httpResponseBody);
    }
}

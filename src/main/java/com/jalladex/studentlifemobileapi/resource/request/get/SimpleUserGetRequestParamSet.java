package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.SimpleUser;

/**
 * The same user lookups, answered with the short user form (e.g. the users who liked an object).
 */
public class SimpleUserGetRequestParamSet extends AbstractUserGetRequestParamSet<SimpleUser> {

    public SimpleUserGetRequestParamSet(boolean integrationDevEnv) {
        super(integrationDevEnv);
    }
}

package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserFinance;

/**
 * Reads the current user's finances.
 */
public class UserFinanceGetRequestParamSet extends AbstractGetRequestParamSet<UserFinance> {
}

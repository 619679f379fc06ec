package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.HealthPass;

/**
 * Reads the current user's health pass.
 */
public class HealthPassGetRequestParamSet extends AbstractGetRequestParamSet<HealthPass> {
}

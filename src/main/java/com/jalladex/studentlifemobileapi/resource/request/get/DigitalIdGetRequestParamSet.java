package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.DigitalId;

/**
 * Reads the current user's digital id.
 */
public class DigitalIdGetRequestParamSet extends AbstractGetRequestParamSet<DigitalId> {
}

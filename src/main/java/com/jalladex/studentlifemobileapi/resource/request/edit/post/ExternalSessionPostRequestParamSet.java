package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import com.jalladex.studentlifemobileapi.resource.ExternalSession;

/**
 * Opens a session for an external web app of the current user; the body is empty.
 */
public class ExternalSessionPostRequestParamSet extends AbstractPostRequestParamSet<ExternalSession> {
}

/*
 * Describes the deletion of one chat message. The message id is added as a path parameter and the
 * other user's id as a query string parameter named other_user_id. The JSON body stays an empty
 * object because no edit params are listed.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserChatMessage;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestQueryStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestQueryStringLongParam;

import java.util.List;

public class UserChatMessageDeleteRequestParamSet extends AbstractDeleteRequestParamSet<UserChatMessage> {

    /**
     * Both fields are final and created here, so callers work with these instances rather than
     * replacing them, and the fill methods add the same objects on every call.
     */
    public final HTTPRequestPathLongParam        message_id    = new HTTPRequestPathLongParam();
    public final HTTPRequestQueryStringLongParam other_user_id = new HTTPRequestQueryStringLongParam("other_user_id");

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> pathParams) {
        pathParams.add(message_id);
    }
    
    @Override
    protected void fillListWithRequestQueryStringParams(List<AbstractHTTPRequestQueryStringParam<?>> queryStringParams) {
        queryStringParams.add(other_user_id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> editParams) {
    }
    
}

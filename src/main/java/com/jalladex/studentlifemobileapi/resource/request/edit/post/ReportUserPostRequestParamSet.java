/*
 * Request body for a user report with three params, which the caller sets on the public fields
 * since no constructor assigns them; the base class collects them through
 * fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.UserReport;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Reports a user, with a reason code and an optional message.
 */
public class ReportUserPostRequestParamSet extends AbstractPostRequestParamSet<UserReport> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             user_id                    = new HTTPRequestEditLongParam("user_id");
    /**
     * Integer reason code; no range check is made in this class, so any Integer the caller sets is
     * handed to the list as it is.
     */
    public final HTTPRequestEditIntegerParam          reason_code                = new HTTPRequestEditIntegerParam("reason_code");
    public final HTTPRequestEditStringParam           reason_message             = new HTTPRequestEditStringParam("reason_message");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Listed in field order: the reported user, then the code, then the message.
        list.add(user_id);
        list.add(reason_code);
        list.add(reason_message);
    }
}

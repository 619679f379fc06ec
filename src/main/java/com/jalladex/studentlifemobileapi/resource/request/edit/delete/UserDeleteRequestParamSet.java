/*
 * Collects edit parameters for deleting the current user's account. Because there is no
 * constructor argument, reason, cascade and delete_user_data are all set on the public fields by
 * the caller, and no path parameter is contributed here.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Deletes the current user's account, with an optional reason.
 */
public class UserDeleteRequestParamSet extends AbstractDeleteRequestParamSet<User> {

    //*** Request Edit Parameters
    public final HTTPRequestEditStringParam           reason                     = new HTTPRequestEditStringParam("reason");
    /**
     * cascade and delete_user_data are integer edit parameters named exactly by these keys.
     */
    public final HTTPRequestEditIntegerParam          cascade                    = new HTTPRequestEditIntegerParam("cascade");
    public final HTTPRequestEditIntegerParam          delete_user_data           = new HTTPRequestEditIntegerParam("delete_user_data");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // All three parameters are added each time, in this order, whether or not the caller gave
        // them values.
        list.add(reason);
        list.add(cascade);
        list.add(delete_user_data);
    }
}

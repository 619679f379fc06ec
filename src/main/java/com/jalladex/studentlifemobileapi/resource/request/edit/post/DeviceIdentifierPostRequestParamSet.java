/*
 * Registers a device by posting its OS version and device model. Both are public params that the
 * caller sets before sending. The request needs token authentication, has no path or query
 * parameters and expects 201 through the base class.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;

import java.util.List;

public class DeviceIdentifierPostRequestParamSet extends AbstractPostRequestParamSet<DeviceIdentifier> {

    public final HTTPRequestEditStringParam os_ver = new HTTPRequestEditStringParam("os_ver");
    public final HTTPRequestEditStringParam device_model = new HTTPRequestEditStringParam("device_model");

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(os_ver);

        list.add(device_model);
    }

    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {}
}

/*
 * Describes a PUT that updates the record of one device, identified by the id passed to the
 * superclass. Seven edit params cover the linked user, persona and group ids, the OS version,
 * whether push is enabled, the base font size and whether a screen reader is on. The edit-param
 * fill adds all seven, and getAuthenticationType fixes the authentication type for the request.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.DeviceIdentifier;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditBooleanParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditDoubleParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Updates the stored facts of this device (path id); only the params given a value are sent.
 * Like its POST, it authenticates with the API key.
 */
public class DeviceIdentifierPutRequestParamSet extends AbstractPutByIntIdRequestParamSet<DeviceIdentifier> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             user_id                    = new HTTPRequestEditLongParam("user_id");
    public final HTTPRequestEditLongParam             school_persona_id          = new HTTPRequestEditLongParam("school_persona_id");
    public final HTTPRequestEditLongParam             school_group_id            = new HTTPRequestEditLongParam("school_group_id");
    public final HTTPRequestEditStringParam           os_ver                     = new HTTPRequestEditStringParam("os_ver");
    public final HTTPRequestEditBooleanParam          push_enabled               = new HTTPRequestEditBooleanParam("push_enabled");
    /**
     * The size is held as a double, so a fractional size such as 1.15 is kept as is.
     */
    public final HTTPRequestEditDoubleParam           base_system_font_size      = new HTTPRequestEditDoubleParam("base_system_font_size");
    public final HTTPRequestEditBooleanParam          screen_reader_enabled      = new HTTPRequestEditBooleanParam("screen_reader_enabled");
    //***

    public DeviceIdentifierPutRequestParamSet(long id) {
        super(id);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // The identity ids come first, then the device facts, and all seven are added on every
        // call.
        list.add(user_id);
        list.add(school_persona_id);
        list.add(school_group_id);
        list.add(os_ver);
        list.add(push_enabled);
        list.add(base_system_font_size);
        list.add(screen_reader_enabled);
    }

    /**
     * Returns TOKEN on every call, overriding the base class; no field of the instance affects the
     * result.
     */
    @Override
    public RequiredAuthenticationType getAuthenticationType() {
        return RequiredAuthenticationType.TOKEN;
    }
}

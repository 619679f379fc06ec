/*
 * Describes a PUT that checks the user in at a service provider with a verification method code
 * and its data. Unlike the provider-feedback set, it declares no path params and overrides only
 * the edit-param fill, so the list it adds to gets two entries.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProviderScan;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditIntegerParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Checks the user in at a service provider, with the scanned or linked verification data.
 */
public class CampusServiceProviderScanPutRequestParamSet extends AbstractPutRequestParamSet<CampusServiceProviderScan> {

    //*** Request Edit Parameters
    public final HTTPRequestEditIntegerParam          checkin_verification_method = new HTTPRequestEditIntegerParam("checkin_verification_method");
    public final HTTPRequestEditStringParam           checkin_verification_data  = new HTTPRequestEditStringParam("checkin_verification_data");
    //***

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        // Method comes before data, and both are added whether or not they are set.
        list.add(checkin_verification_method);
        list.add(checkin_verification_data);
    }
}

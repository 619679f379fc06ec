/*
 * Holds the single path id for reading a client and hands it to the base class through the path
 * list hook.
 */
package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.Client;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Reads one client by id.
 */
public class ClientGetRequestParamSet extends AbstractGetRequestParamSet<Client> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             client_id                  = new HTTPRequestPathLongParam();
    //***

    public ClientGetRequestParamSet(boolean nsRequest) {
        // The ns flag is taken as given. This class declares no school id or other query string
        // value.
        this.nsRequest = nsRequest;
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Only the client id is added; this class declares no range.
        list.add(client_id);
    }
}

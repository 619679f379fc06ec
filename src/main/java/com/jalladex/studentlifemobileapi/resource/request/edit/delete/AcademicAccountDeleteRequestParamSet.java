/*
 * Holds the single path parameter for deleting one academic account. The constructor sets the
 * integrationDevEnv flag and the id, and the override hands that id to the base class's path
 * parameter list.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.delete;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

/**
 * Deletes one academic account by id.
 */
public class AcademicAccountDeleteRequestParamSet extends AbstractDeleteRequestParamSet<AcademicAccount> {

    //*** Request Path Parameters
    public final HTTPRequestPathLongParam             id                         = new HTTPRequestPathLongParam();
    //***

    public AcademicAccountDeleteRequestParamSet(boolean integrationDevEnv, long id) {
        // The flag is passed to the base class exactly as the caller gave it.
        setIntegrationDevEnv(integrationDevEnv);
        this.id.setValue(id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> list) {
        // Without this add, the id would not reach the list the base class collects path
        // parameters from.
        list.add(id);
    }
}

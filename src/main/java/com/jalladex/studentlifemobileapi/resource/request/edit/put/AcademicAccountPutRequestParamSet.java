/*
 * Describes a PUT that edits one academic account: the account id goes in the path, while the
 * school group id, username and password go as edit params. The environment flag is stored through
 * setIntegrationDevEnv before any param is built.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.AcademicAccount;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class AcademicAccountPutRequestParamSet extends AbstractPutRequestParamSet<AcademicAccount> {

    /**
     * Private, so the id can only be fixed through a constructor, and it reaches the request only
     * through fillListWithRequestPathParams.
     */
    private final HTTPRequestPathLongParam academic_account_id;

    public final HTTPRequestEditLongParam school_group_id;
    public final HTTPRequestEditStringParam account_username;
    public final HTTPRequestEditStringParam account_password;

    public AcademicAccountPutRequestParamSet(boolean isIntegrationDevEnv) {
        // Delegates with null as the account id, then sets nsRequest once the delegate has
        // finished; the two-argument constructor never sets that flag.
        this(isIntegrationDevEnv, null);
        nsRequest = true;
    }

    public AcademicAccountPutRequestParamSet(boolean isIntegrationDevEnv, @NonNull Long academic_account_id) {
        setIntegrationDevEnv(isIntegrationDevEnv);

        this.academic_account_id = new HTTPRequestPathLongParam();
        school_group_id = new HTTPRequestEditLongParam("school_group_id");

        this.academic_account_id.setValue(academic_account_id);

        account_username = new HTTPRequestEditStringParam("account_username");
        account_password = new HTTPRequestEditStringParam("account_password");
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {
        // These three are the only params this set hands to the body printer, in this order; the
        // account id is not among them.
        listToFillUp.add(school_group_id);
        listToFillUp.add(account_username);
        listToFillUp.add(account_password);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {
        listToFillUp.add(academic_account_id);
    }

}

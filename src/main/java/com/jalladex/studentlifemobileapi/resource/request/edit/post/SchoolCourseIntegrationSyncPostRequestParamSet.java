/*
 * Request body for a course sync of one academic account. The constructor sets the base class's
 * integration flag and the account id, and leaves the three alternative password params unset for
 * the caller to choose from. The base class reads all four params through
 * fillListWithRequestEditParams.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.post;

import androidx.annotation.NonNull;

import com.jalladex.studentlifemobileapi.resource.SchoolCourseSync;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditLongParam;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.HTTPRequestEditStringParam;

import java.util.List;

/**
 * Starts a sync of the courses of an academic account; at most one password field is sent.
 */
public class SchoolCourseIntegrationSyncPostRequestParamSet extends AbstractPostRequestParamSet<SchoolCourseSync> {

    //*** Request Edit Parameters
    public final HTTPRequestEditLongParam             academic_account_id        = new HTTPRequestEditLongParam("academic_account_id");
    public final HTTPRequestEditStringParam           password_ciphertext        = new HTTPRequestEditStringParam("password_ciphertext");
    public final HTTPRequestEditStringParam           temp_password              = new HTTPRequestEditStringParam("temp_password");
    public final HTTPRequestEditStringParam           account_password           = new HTTPRequestEditStringParam("account_password");
    //***

    public SchoolCourseIntegrationSyncPostRequestParamSet(boolean integrationDevEnv, long academicAccountId) {
        // The flag goes to the base class first, the same pattern as in
        // AcademicAccountPostRequestParamSet and UserEventIntegrationSyncPostRequestParamSet.
        setIntegrationDevEnv(integrationDevEnv);
        academic_account_id.setValue(academicAccountId);
    }

    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> list) {
        list.add(academic_account_id);
        // All three password params are added whatever their values, so choosing among them is
        // left to which ones the caller sets.
        list.add(password_ciphertext);
        list.add(temp_password);
        list.add(account_password);
    }
}

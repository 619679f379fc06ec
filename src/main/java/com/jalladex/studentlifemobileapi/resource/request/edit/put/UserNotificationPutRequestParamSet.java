/*
 * Describes a PUT on one user notification, addressed only by its id in the path, with no edit
 * params.
 */
package com.jalladex.studentlifemobileapi.resource.request.edit.put;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.request.edit.param.AbstractHTTPRequestEditParam;
import com.jalladex.studentlifemobileapi.resource.request.param.AbstractHTTPRequestPathParam;
import com.jalladex.studentlifemobileapi.resource.request.param.HTTPRequestPathLongParam;

import java.util.List;

public class UserNotificationPutRequestParamSet extends AbstractPutRequestParamSet<UserNotification> {

    /**
     * Always assigned in the constructor and read only by fillListWithRequestPathParams.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final @Nullable HTTPRequestPathLongParam user_notification_id;

    public UserNotificationPutRequestParamSet(@Nullable Long _user_notification_id) {
        user_notification_id = new HTTPRequestPathLongParam();
        // A null id is passed to setValue unchanged.
        user_notification_id.setValue(_user_notification_id);
    }

    @Override
    protected void fillListWithRequestPathParams(List<AbstractHTTPRequestPathParam<?>> listToFillUp) {
        // The only param this set contributes.
        listToFillUp.add(user_notification_id);
    }

    /**
     * Left empty, so the body printer receives no edit params from this set.
     */
    @Override
    protected void fillListWithRequestEditParams(@NonNull List<AbstractHTTPRequestEditParam<?>> listToFillUp) {}

}

package com.jalladex.studentlifemobileapi.resource.request.get;

import com.jalladex.studentlifemobileapi.resource.UserNotificationSetting;

/**
 * Lists the current user's notification settings.
 */
public class UserNotificationSettingGetRequestParamSet extends AbstractGetRequestParamSet<UserNotificationSetting> {
}

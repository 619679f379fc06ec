/*
 * Checks that a user notification's display text has its placeholder keys replaced from its text
 * data.
 */
package com.jalladex.view.uicomponents.uiblock;

import static org.junit.Assert.assertEquals;

import com.jalladex.studentlifemobileapi.resource.UserNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UIBUserNotificationTest {

    @Test
    public void everyOccurrenceOfAKeyIsReplaced() {
        // The display text holds {name} twice in a row, and the data maps that key to Al.
        UserNotification notification = new UserNotification("{\"id\":1,\"notification_type\":1,\"related_obj_id\":0,\"extra_obj_id\":0,"
                + "\"display_text\":\"{name}{name} commented\",\"display_text_data\":{\"{name}\":\"Al\"},"
                + "\"metadata\":[],\"image_list\":[],\"content_updated_time_epoch\":0,\"read_at_epoch\":0}");

        // Both occurrences are replaced, not just the first.
        assertEquals("AlAl commented", UIBUserNotification.getUserNotificationText(RuntimeEnvironment.getApplication(), notification).toString());
    }
}

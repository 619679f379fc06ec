/*
 * Builds notification items from JSON that vary only in notification_type and related_obj_id. The
 * test checks that EventRatingRequest matches code 403 and UserEventRatingRequest matches 404,
 * each only for the item id it was built with, 7.
 */
package rating;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jalladex.studentlifemobileapi.resource.UserNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notification.NotificationItem;

/**
 * Which error notification belongs to which pending rating: each flow matches only its own error
 * code for its own item.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingRequestTest {

    /**
     * Every other field is fixed (id 1, zero times, empty text), so only the code and the item id
     * can decide a match.
     */
    private static NotificationItem error(int type, long relatedId) {
        return new NotificationItem(new UserNotification("{\"id\":1,\"notification_type\":" + type
                + ",\"related_obj_id\":" + relatedId + ",\"extra_obj_id\":0,\"display_text\":\"\","
                + "\"content_updated_time_epoch\":0,\"read_at_epoch\":0}"));
    }

    @Test
    public void eachFlowMatchesOnlyItsErrorCodeForItsItem() {
        RatingRequest event = new EventRatingRequest(null, 7L, null, true);
        assertTrue(event.matchesError(error(403, 7L)));
        // The right code on another item, 8, must not match.
        assertFalse(event.matchesError(error(403, 8L)));
        assertFalse(event.matchesError(error(404, 7L)));

        RatingRequest userEvent = new UserEventRatingRequest(null, 7L, 80, false);
        assertTrue(userEvent.matchesError(error(404, 7L)));
        // 403 is the other flow's code, so it must not match here.
        assertFalse(userEvent.matchesError(error(403, 7L)));
    }
}

/*
 * A rating request for a UserEvent known by id. fetchItem GETs the user event and submitRating
 * PUTs rating and feedback, each wrapping a non-null result in a UserEventRatingItem or reporting
 * null. Whether the rating is required comes from the constructor.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.UserEvent;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.notification.NotificationItem;

public final class UserEventRatingRequest extends RatingRequest {

    private final long eventId;

    private final boolean required;

    public UserEventRatingRequest(MainActivityController controller, long eventId, Integer rating, boolean required) {
        super(controller, rating);
        this.eventId = eventId;
        this.required = required;
    }

    @Override
    public boolean isRequired() {
        return required;
    }

    @Override
    public void fetchItem(final NullableResultCallback callback) {
        controller.getServerRequests().getUserEvent(eventId, new GetRequestCallBack<UserEvent>() {
            @Override
            protected void requestResult(UserEvent item) {
                // A missing user event reaches the callback as null, not as an empty item.
                if (item == null)
                    callback.result(null);
                else
                    callback.result(new UserEventRatingItem(item));
            }

        });
    }

    @Override
    public Screen getRatingType() {
        return Screen.USER_EVENT_RATING;
    }

    @Override
    public long getTypeId() {
        return 2;
    }

    @Override
    public boolean matchesError(NotificationItem error) {
        // Matches only type 404 notifications whose relatedObjId equals eventId. Null is checked
        // first because comparing with the long field unboxes relatedObjId.
        return error.type == 404 && error.relatedObjId != null
                && error.relatedObjId == this.eventId;
    }

    @Override
    public void submitRating(int rating, String feedbackText, final NullableResultCallback callback) {
        controller.getServerRequests().putUserEventBasicFeedback(eventId, rating, feedbackText, new PutRequestCallBack<UserEvent>() {
            @Override
            protected void requestResult(UserEvent item) {
                // The callback gets the updated user event from the PUT response, or null when
                // none comes back.
                if (item == null)
                    callback.result(null);
                else
                    callback.result(new UserEventRatingItem(item));
            }

        });

    }
}

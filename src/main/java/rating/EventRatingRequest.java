/*
 * A rating request for an Event known only by id. fetchItem GETs the event and submitRating PUTs
 * rating and feedback, each wrapping a returned Event in an EventRatingItem. The required flag
 * comes from the constructor, and the callback receives null when no event comes back.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.Event;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.notification.NotificationItem;

public final class EventRatingRequest extends RatingRequest {

    private final long eventId;

    private final boolean required;

    public EventRatingRequest(MainActivityController controller, long eventId, Integer rating, boolean required) {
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
        controller.getServerRequests().getEvent(eventId, new GetRequestCallBack<Event>() {
            @Override
            protected void requestResult(Event item) {
                // A missing event reaches the callback as null, not as an empty item.
                if (item == null)
                    callback.result(null);
                else
                    callback.result(new EventRatingItem(item));
            }

        });
    }

    @Override
    public Screen getRatingType() {
        return Screen.EVENT_RATING;
    }

    @Override
    public long getTypeId() {
        return 0;
    }

    @Override
    public boolean matchesError(NotificationItem error) {
        // relatedObjId is a reference type; it is checked for null first because comparing it with
        // the long eventId unboxes it. Example: type 403 with relatedObjId equal to eventId
        // matches; type 404 with the same id does not.
        return error.type == 403 && error.relatedObjId != null
                && error.relatedObjId == this.eventId;
    }

    @Override
    public void submitRating(int rating, String feedbackText, final NullableResultCallback callback) {
        controller.getServerRequests().putEventBasicFeedback(eventId, rating, feedbackText, new PutRequestCallBack<Event>() {
            @Override
            protected void requestResult(Event item) {
                // The callback gets the event from the PUT response wrapped as an item, or null.
                if (item == null)
                    callback.result(null);
                else
                    callback.result(new EventRatingItem(item));
            }

        });

    }
}

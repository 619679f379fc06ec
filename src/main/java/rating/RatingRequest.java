/*
 * The abstract base for a rating: subclasses define fetching, submission, analytics screen, type
 * id and matching errors; this class holds the controller and the initial rating.
 */
package rating;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.notification.NotificationItem;

public abstract class RatingRequest {

    final MainActivityController controller;
    /**
     * May be null; passed through from subclass constructors.
     */
    private final Integer rating;

    RatingRequest(MainActivityController controller, Integer rating) {
        this.controller = controller;
        this.rating = rating;
    }

    public Integer getRating() {
        return rating;
    }

    /**
     * Tests the argument, not the stored rating: 1 is positive, 0 and -1 are not.
     */
    public final boolean isPositive(int rating) {
        return rating > 0;
    }

    public abstract boolean isRequired();

    public abstract void fetchItem(NullableResultCallback callback);

    public abstract Screen getRatingType();

    public abstract long getTypeId();

    public abstract boolean matchesError(NotificationItem error);

    public abstract void submitRating(int rating, String feedbackText, NullableResultCallback callback);
}

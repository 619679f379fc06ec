/*
 * A rating request for a campus service provider already in memory. fetchItem returns it
 * synchronously without a network call, and submitRating attaches the rating to the provider's
 * oldest unrated verified check-in. isRequired is always false.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.request.edit.put.callback.PutRequestCallBack;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.analytics.Screen;
import app.content.MainActivityController;
import app.json.NullableResultCallback;
import app.notification.NotificationItem;

public final class ServiceProviderRatingRequest extends RatingRequest {

    private final CampusServiceProvider provider;

    public ServiceProviderRatingRequest(MainActivityController controller, CampusServiceProvider provider,
            UserVerifiedCheckin mostRecentUnratedVerifiedCheckin) {
        // The check-in supplies only the initial rating and must be non-null. It is not stored;
        // submitRating looks up the oldest unrated check-in instead.
        super(controller, mostRecentUnratedVerifiedCheckin.user_rating_percent);
        this.provider = provider;
    }

    @Override
    public boolean isRequired() {
        return false;
    }

    @Override
    public void fetchItem(final NullableResultCallback callback) {
        callback.result(new ServiceProviderRatingItem(provider));
    }

    @Override
    public Screen getRatingType() {
        return Screen.SERVICE_PROVIDER_RATING;
    }

    @Override
    public long getTypeId() {
        return 1;
    }

    @Override
    public boolean matchesError(NotificationItem error) {
        // Type 601 with relatedObjId equal to the provider id matches. The null check comes first
        // because the comparison unboxes relatedObjId.
        return error.type == 601 && error.relatedObjId != null
                && error.relatedObjId == this.provider.id;
    }

    @Override
    public void submitRating(int rating, String feedbackText, final NullableResultCallback callback) {
        UserVerifiedCheckin verifiedCheckin = provider.getOldestUnratedUserVerifiedCheckin();

        // With no unrated check-in left, there is nothing to attach the rating to, so the current
        // provider is returned without a request.
        if (verifiedCheckin == null) {
            callback.result(new ServiceProviderRatingItem(provider));
            return;
        }

        controller.getServerRequests().putCampusServiceProviderFeedback(provider.id, verifiedCheckin.verified_checkin_id, rating, feedbackText,
                new PutRequestCallBack<CampusServiceProvider>() {
                    @Override
                    protected void requestResult(CampusServiceProvider item, int rcode, String postJSon) {
                        // rcode -1 reports null, any other failure falls back to the unchanged
                        // provider, and a success wraps the provider the server returned.
                        if (item == null) {
                            if (rcode == -1)
                                callback.result(null);
                            else
                                callback.result(new ServiceProviderRatingItem(provider));
                        } else {
                            callback.result(new ServiceProviderRatingItem(item));
                        }
                    }

                });

    }
}

/*
 * Adapts a CampusServiceProvider to RatingItem. Title and subtitle come from the service and
 * provider names. Feedback text and rating percent come from the provider's oldest unrated
 * verified check-in, which is looked up again on every call.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.CampusServiceProvider;
import com.jalladex.studentlifemobileapi.resource.subresource.UserVerifiedCheckin;

import app.json.CommonUtils;

public final class ServiceProviderRatingItem extends RatingItem {

    public ServiceProviderRatingItem(CampusServiceProvider item) {
        super(item);
    }

    @Override
    public String getFeedbackLabel() {
        return ((CampusServiceProvider) item).custom_basic_feedback_label;
    }

    @Override
    public String getSubtitle() {
        return ((CampusServiceProvider) item).provider_name;
    }

    @Override
    public String getImageUrl() {
        // Prefers the provider's own image; an empty img_url falls back to the campus service logo
        // URL.
        return CommonUtils.isEmpty(((CampusServiceProvider) item).img_url) ? ((CampusServiceProvider) item).campus_service_logo_url
                : ((CampusServiceProvider) item).img_url;
    }

    @Override
    public String getTitle() {
        return ((CampusServiceProvider) item).campus_service_name;
    }

    @Override
    public String getFeedbackText() {
        UserVerifiedCheckin verifiedCheckin = ((CampusServiceProvider) item).getOldestUnratedUserVerifiedCheckin();
        // With no unrated check-in, this returns "" and getRatingPercent returns -1, never null.
        return verifiedCheckin == null ? "" : verifiedCheckin.user_feedback_text;
    }

    @Override
    public Integer getRatingPercent() {
        UserVerifiedCheckin verifiedCheckin = ((CampusServiceProvider) item).getOldestUnratedUserVerifiedCheckin();
        if (verifiedCheckin == null)
            return -1;
        return verifiedCheckin.user_rating_percent;
    }

    @Override
    public boolean hasFeedbackLabel() {
        return CommonUtils.isEmpty(((CampusServiceProvider) item).custom_basic_feedback_label);
    }

}

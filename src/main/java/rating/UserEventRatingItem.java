/*
 * Adapts a UserEvent to RatingItem by casting the inherited item, which the constructor fills only
 * with a UserEvent. Title, thumbnail, feedback text, rating percent and feedback label are read
 * straight from it.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.UserEvent;

import app.json.CommonUtils;

public final class UserEventRatingItem extends RatingItem {

    public UserEventRatingItem(UserEvent item) {
        super(item);
    }

    @Override
    public String getFeedbackLabel() {
        return ((UserEvent) item).custom_basic_feedback_label;
    }

    @Override
    public String getSubtitle() {
        // User events carry no subtitle, so null is returned and callers must handle it.
        return null;
    }

    @Override
    public String getImageUrl() {
        return ((UserEvent) item).getThumbImageUrl();
    }

    @Override
    public String getTitle() {
        return ((UserEvent) item).title;
    }

    @Override
    public String getFeedbackText() {
        return ((UserEvent) item).user_feedback_text;
    }

    @Override
    public Integer getRatingPercent() {
        return ((UserEvent) item).user_rating_percent;
    }

    @Override
    public boolean hasFeedbackLabel() {
        return CommonUtils.isEmpty(((UserEvent) item).custom_basic_feedback_label);
    }

}

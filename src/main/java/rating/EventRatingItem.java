/*
 * Adapts a server Event to RatingItem by casting the inherited item, which the constructor fills
 * only with an Event. Each getter reads one Event field directly.
 */
package rating;

import com.jalladex.studentlifemobileapi.resource.Event;

import app.json.CommonUtils;

public final class EventRatingItem extends RatingItem {

    public EventRatingItem(Event item) {
        super(item);
    }

    @Override
    public String getFeedbackLabel() {
        return ((Event) item).custom_basic_feedback_label;
    }

    @Override
    public String getSubtitle() {
        // Events carry no subtitle, so null is returned and callers must handle it.
        return null;
    }

    @Override
    public String getImageUrl() {
        return ((Event) item).getThumbImageUrl();
    }

    @Override
    public String getTitle() {
        return ((Event) item).title;
    }

    @Override
    public String getFeedbackText() {
        return ((Event) item).user_feedback_text;
    }

    @Override
    public Integer getRatingPercent() {
        return ((Event) item).user_rating_percent;
    }

    @Override
    public boolean hasFeedbackLabel() {
        return CommonUtils.isEmpty(((Event) item).custom_basic_feedback_label);
    }

}

package rating;

/**
 * What the rating page shows of one rated resource. Subclasses cast the held resource back to
 * their own type; after a submit the page hands it on as the updated content.
 */
public abstract class RatingItem {

    final Object item;

    RatingItem(Object item) {
        this.item = item;
    }

    public Object getUpdatedItem() {
        return item;
    }

    public abstract String getFeedbackLabel();

    public abstract String getSubtitle();

    public abstract String getImageUrl();

    public abstract String getTitle();

    public abstract String getFeedbackText();

    public abstract Integer getRatingPercent();

    public abstract boolean hasFeedbackLabel();
}

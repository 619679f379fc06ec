package app.analytics;

import app.action.Action;
import app.action.ActionContext;

/**
 * Fields are final, but the constructor checks nothing, so any field may be null, including the
 * boxed userId.
 */
public final class PageView {
    public final ActionContext screen, destination;
    public final Action        origin;
    public final Long          userId;

    public PageView(ActionContext screen, Action origin, ActionContext destination, Long userId) {
        this.screen = screen;
        this.origin = origin;
        this.destination = destination;
        this.userId = userId;
    }
}

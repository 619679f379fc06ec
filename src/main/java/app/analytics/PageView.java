package app.analytics;

import action.Action;
import app.action.ActionContext;

/**
 * Fields are final, but the constructor checks nothing, so any field may be null, including the
 * boxed extra value.
 */
public final class PageView {
    public final ActionContext screen, destination;
    public final Action        origin;
    public final Long          extra;

    public PageView(ActionContext screen, Action origin, ActionContext destination, Long extra) {
        this.screen = screen;
        this.origin = origin;
        this.destination = destination;
        this.extra = extra;
    }
}

package app.analytics;

import action.Action;

/**
 * What a tracked link click reports besides its URL: the object the link belongs to (an event,
 * a store, a calendar...), sent as the event's extra value, and optionally the action to report
 * in place of a plain link click.
 */
public class AnalyticsActionParams {

	/** Null reports the click as AnalyticsAction.LINK_CLICK. */
	public final Action action;
	public final Long extra;

	public AnalyticsActionParams(Long objectId) {
		this(null, objectId);
	}

	public AnalyticsActionParams(Action action, Long extra) {
		this.action = action;
		this.extra = extra;
	}

	@Override
	public String toString() {
		return "AnalyticsActionParams(" + action + ", " + extra + ")";
	}
}

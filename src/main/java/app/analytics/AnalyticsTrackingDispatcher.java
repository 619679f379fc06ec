package app.analytics;

import android.content.Context;
import android.view.View;

import action.Action;
import app.action.ActionContext;
import app.content.MainActivityController;
import app.tracking.TrackingDispatcher;

/**
 * The app's tracking: every event logged through TrackingDispatcher goes to the analytics
 * service of the main activity the context belongs to, as one app event. The generic ids stand
 * for the app's own actions (dialog buttons, scrolls, refreshes...).
 */
public class AnalyticsTrackingDispatcher extends TrackingDispatcher {

	/**
	 * Dropped without a view (a spinner reports its selection before its rows are laid out).
	 */
	@Override
	protected void onBindView(View view, ActionContext contextInfo, Action action, ActionContext viewData, Long viewTime) {
		if (view != null) {
			onLogEvent(view.getContext(), contextInfo, action, viewData, viewTime);
		}
	}

	/**
	 * Dropped when the context leads to no main activity.
	 */
	@Override
	protected void onLogEvent(Context context, ActionContext contextInfo, Action action, ActionContext eventData, Long eventTime) {
		final MainActivityController controller = MainActivityController.getController(context);
		if (controller != null) {
			controller.trackEvent(context, contextInfo, action, eventData, eventTime);
		}
	}

	/**
	 * A link clicked in a text (name is its url): logged as the params' action, by default a
	 * link click, with the params' object id as extra value.
	 */
	@Override
	protected void onBindViewProperty(View view, ActionContext contextInfo, String name, AnalyticsActionParams value) {
		final Action action = (value == null || value.action == null) ? AnalyticsAction.LINK_CLICK : value.action;
		onLogEvent(view.getContext(), contextInfo, action, null, value == null ? null : value.extra);
	}

	@Override
	protected ActionContext createContextInfo(Context context) {
		final MainActivityController controller = MainActivityController.getController(context);
		return controller == null ? null : controller.getDefaultAnalyticsContext();
	}

	/** Dialog cancelled, or its cancel button. */
	@Override
	protected Action createSourceId() {
		return AnalyticsAction.CANCEL_BUTTON;
	}

	/** Dialog neutral button. */
	@Override
	protected Action createMediumId() {
		return AnalyticsAction.NO_BUTTON;
	}

	/** Dialog positive button. */
	@Override
	protected Action createCampaignId() {
		return AnalyticsAction.OK_YES_BUTTON;
	}

	/** Swipe to another page of a pager. */
	@Override
	protected Action createTermId() {
		return AnalyticsAction.HORIZONTAL_SCROLL;
	}

	/** Search field cleared. */
	@Override
	protected Action createContentId() {
		return AnalyticsAction.SEARCH_TEXT_BOX_CLOSE;
	}

	/** Horizontal scroll of a list. */
	@Override
	protected Action createLabelId() {
		return AnalyticsAction.HORIZONTAL_SCROLL;
	}

	/** Row of a list selected. */
	@Override
	protected Action createGroupId() {
		return AnalyticsAction.ROW_SELECTION;
	}

	/** List refreshed (pull to refresh, retry). */
	@Override
	protected Action createAccountId() {
		return AnalyticsAction.PULL_TO_REFRESH;
	}

	/** Button of a scroll hint. */
	@Override
	protected Action createRegionId() {
		return AnalyticsAction.SCROLL_HINT_BUTTON;
	}

	/** Vertical scroll of a list. */
	@Override
	protected Action createSegmentId() {
		return AnalyticsAction.VERTICAL_SCROLL;
	}
}

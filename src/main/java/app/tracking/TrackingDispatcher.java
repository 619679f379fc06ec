/*
 * Static analytics facade in which every public static method forwards to the replaceable static
 * instance. The default instance ignores every bind and log call, returns NO_ID from each id
 * getter and null from createContextInfo. The view-based helpers read the view's context, return
 * early when it is null, and then funnel into logEvent, so onLogEvent receives every event logged
 * here. The context getters return null for a null context or view without calling the instance.
 * Ids are created again on every getter call, and nothing is cached.
 */
package app.tracking;

import android.content.Context;
import android.view.View;

import action.Action;
import app.action.ActionContext;
import app.analytics.AnalyticsActionParams;

public abstract class TrackingDispatcher {

    /**
     * Public and non-final so another implementation can be assigned; calls made before
     * reassignment reach this no-op default.
     */
    public static TrackingDispatcher instance = new TrackingDispatcher() {

        @Override
        protected void onBindView(View view, ActionContext contextInfo, Action action, ActionContext viewData,
                Long viewTime) {
            // do nothing
        }

        @Override
        protected void onLogEvent(Context context, ActionContext contextInfo, Action action, ActionContext eventData,
                Long eventTime) {
            // do nothing
        }

        @Override
        protected Action createSourceId() {
            // NO_ID is declared after instance, but it is read only when this method runs. Any
            // call after class initialisation therefore sees it already set.
            return NO_ID;
        }

        @Override
        protected Action createMediumId() {
            return NO_ID;
        }

        @Override
        protected Action createCampaignId() {
            return NO_ID;
        }

        @Override
        protected Action createTermId() {
            return NO_ID;
        }

        @Override
        protected Action createContentId() {
            return NO_ID;
        }

        @Override
        protected ActionContext createContextInfo(Context context) {
            // Its null result makes getContextInfo and getViewContextInfo return null as well.
            return null;
        }

        @Override
        protected Action createLabelId() {
            return NO_ID;
        }

        @Override
        protected Action createGroupId() {
            return NO_ID;
        }

        @Override
        protected Action createAccountId() {
            return NO_ID;
        }

        @Override
        protected Action createRegionId() {
            return NO_ID;
        }

        @Override
        protected Action createSegmentId() {
            return NO_ID;
        }

        @Override
        protected void onBindViewProperty(View view, ActionContext contextInfo, String name,
                AnalyticsActionParams value) {
            // do nothing
        }

    };
    /**
     * Shared placeholder with id 0, returned by every id getter of the default instance.
     */
    private static final Action NO_ID = new Action() {

        @Override
        public int getId() {
            return 0;
        }
    };

    /**
     * No null checks; the view and all arguments reach the instance unchanged.
     */
    public static void bindView(View view, ActionContext contextInfo, Action action, ActionContext viewData,
            Long viewTime) {
        instance.onBindView(view, contextInfo, action, viewData, viewTime);
    }

    /**
     * Sends the action alone: contextInfo, eventData and eventTime are all null.
     */
    public static void logContext(Context context, Action action) {
        logEvent(context, null, action, null, null);
    }

    public static void logContextWithTarget(Context context, ActionContext contextInfo, Action action) {
        logEvent(context, contextInfo, action, null, null);
    }

    public static void logEvent(Context context, ActionContext contextInfo, Action action, ActionContext eventData,
            Long eventTime) {
        instance.onLogEvent(context,
                contextInfo, action, eventData, eventTime);
    }

    public static void logEventWithTime(Context context, ActionContext contextInfo, Action action, Long eventTime) {
        logEvent(context, contextInfo, action, null, eventTime);
    }

    public static void logView(View view, Action action) {
        // The same check runs again in logViewEvent; returning here skips the call entirely.
        if (view.getContext() == null) {
            return;
        }

        logViewEvent(view, null, action, null, null);
    }

    /**
     * The primitive time is boxed, so onLogEvent always receives a non-null eventTime from this
     * path.
     */
    public static void logViewWithTime(View view, Action action, long eventTime) {
        if (view.getContext() == null) {
            return;
        }
        logViewEvent(view, null, action, null, eventTime);
    }

    public static void logViewWithTarget(View view, ActionContext targetViewData, Action action) {
        if (view.getContext() == null) {
            return;
        }
        logViewEvent(view, targetViewData, action, null, null);
    }

    public static void logViewEvent(View view, ActionContext targetViewData, Action action,
            ActionContext viewExtraData, Long viewTime) {
        if (view.getContext() == null) {
            return;
        }

        // targetViewData travels in logEvent's contextInfo slot and viewExtraData as eventData.
        logEvent(view.getContext(), targetViewData, action, viewExtraData, viewTime);
    }

    public static Action getSourceId() {
        return instance.createSourceId();
    }

    protected abstract Action createSourceId();

    public static Action getMediumId() {
        return instance.createMediumId();
    }

    protected abstract Action createMediumId();

    public static Action getCampaignId() {
        return instance.createCampaignId();
    }

    protected abstract Action createCampaignId();

    public static Action getTermId() {
        return instance.createTermId();
    }

    protected abstract Action createTermId();

    public static Action getContentId() {
        return instance.createContentId();
    }

    protected abstract Action createContentId();

    public static ActionContext getContextInfo(Context context) {
        // A null context gives null without calling the instance.
        if (context == null) {
            return null;
        }
        return instance.createContextInfo(context);
    }

    /**
     * A null view, or a view whose context is null, gives null.
     */
    public static ActionContext getViewContextInfo(View view) {
        if (view == null) {
            return null;
        }
        return getContextInfo(view.getContext());
    }

    protected abstract ActionContext createContextInfo(Context context);

    public static Action getLabelId() {
        return instance.createLabelId();
    }

    protected abstract Action createLabelId();

    public static Action getGroupId() {
        return instance.createGroupId();
    }

    protected abstract Action createGroupId();

    public static Action getAccountId() {
        return instance.createAccountId();
    }

    protected abstract Action createAccountId();

    public static Action getRegionId() {
        return instance.createRegionId();
    }

    protected abstract Action createRegionId();

    public static Action getSegmentId() {
        return instance.createSegmentId();
    }

    protected abstract Action createSegmentId();

    /**
     * Forwards without checks; the default instance ignores it.
     */
    public static void bindViewProperty(View view, ActionContext contextInfo, String name, AnalyticsActionParams value) {
        instance.onBindViewProperty(view, contextInfo, name, value);
    }

    protected abstract void onBindViewProperty(View view, ActionContext contextInfo, String name, AnalyticsActionParams value);

    protected abstract void onBindView(View view, ActionContext contextInfo, Action action, ActionContext viewData,
            Long viewTime);

    protected abstract void onLogEvent(Context context, ActionContext contextInfo, Action action,
            ActionContext eventData, Long eventTime);

}

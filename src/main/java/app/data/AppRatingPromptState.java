/*
 * Decides when an app-rating prompt is due and records the user's response, keeping a start count,
 * a visibility deadline and a read time in the AppRatingPromptState preferences. The prompt is due
 * once at least 10 starts are counted and the deadline has passed. dismissPrompt stores -1 to
 * suppress it, and resetPrompt starts a new three-day wait. Changes that listeners should see are
 * announced through the manager's store.
 */
package app.data;

import com.jalladex.controller.service.REService;

import prefs.store.LongPreferenceAccessor;

public class AppRatingPromptState extends StateHolder {

    /**
     * The count grows on each construction and each onAppStart call. The deadline is in
     * milliseconds, or -1 after dismissal. readAtTime stays -1 until the first read.
     */
    private final LongPreferenceAccessor appStartResumeCount, visibilityStartTime, readAtTime;
    private boolean                      prompted;

    AppRatingPromptState(REService service, StateManager manager) {
        super(service, manager);

        appStartResumeCount = new LongPreferenceAccessor(service, "AppRatingPromptState", "app_start_resume_count", 0L);
        appStartResumeCount.setLongValue(appStartResumeCount.getLongValue() + 1);

        // The default is now plus 259,200,000 ms, which is three days. Writing the read value
        // straight back stores it, so later constructions keep the first-run deadline.
        visibilityStartTime = new LongPreferenceAccessor(service, "AppRatingPromptState", "visibility_start_time", System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3);
        visibilityStartTime.setLongValue(visibilityStartTime.getLongValue());

        readAtTime = new LongPreferenceAccessor(service, "AppRatingPromptState", "read_at_time", -1L);

        checkPrompt();
    }

    public RatingPrompt checkPrompt() {
        // Example: a count of 10 with a deadline an hour ago yields a prompt; a count of 9, or a
        // deadline of -1, yields null.
        if (appStartResumeCount.getLongValue() >= 10 && visibilityStartTime.getLongValue().longValue() != -1 && visibilityStartTime.getLongValue() <= System.currentTimeMillis()) {
            prompted = true;

            return new RatingPrompt(visibilityStartTime.getLongValue(), readAtTime.getLongValue());
        }
        prompted = false;

        return null;
    }

    public void dismissPrompt() {
        prompted = true;
        visibilityStartTime.setLongValue(-1L);
        manager.store.onReload();
        manager.store.onDataChanged();
    }

    public void onAppStart() {
        appStartResumeCount.setLongValue(appStartResumeCount.getLongValue() + 1);

        if (!prompted) {
            if (appStartResumeCount.getLongValue() >= 10) {
                checkPrompt();
                if (prompted) {
                    manager.store.onReload();
                    manager.store.onDataChanged();
                }
            }
        }
    }

    public void onPromptRead() {
        RatingPrompt ratingPrompt = checkPrompt();
        if (ratingPrompt != null && ratingPrompt.readAt == -1) {
            readAtTime.setLongValue(System.currentTimeMillis());
            manager.store.onReload();
        }
    }

    public void resetPrompt() {
        prompted = false;
        readAtTime.setLongValue(-1L);
        // The start count is not reset, so once 10 starts are counted the prompt returns when this
        // new deadline passes.
        visibilityStartTime.setLongValue(System.currentTimeMillis() + 1000 * 60 * 60 * 24 * 3);
        manager.store.onReload();
        manager.store.onDataChanged();
    }

    public static final class RatingPrompt {

        public final long readAt, visibleAt;

        RatingPrompt(long valueAt, long readAt) {
            // The sentinels -1 and 0 pass through unchanged; other values are milliseconds divided
            // into seconds, so 1,700,000,000,123 becomes 1,700,000,000. readAt is not converted.
            if (valueAt == -1 || valueAt == 0) {
                this.visibleAt = valueAt;
            } else {
                this.visibleAt = valueAt / 1000;
            }
            this.readAt = readAt;
        }
    }
}

/*
 * Records, for each onboarding step, the set of user ids that have completed it, plus the set of
 * users whose onboarding profile has been fetched, all held in the OnBoardingState preferences.
 * Steps are mapped to their preference by getIdStorage. Reads go through getIdSet, which
 * substitutes an empty set so lookups never see null. updateFromOnboarding copies the server's
 * favorites flag and marks the profile as retrieved.
 */
package app.data;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;

import prefs.store.StringSetPreference;

import java.util.Set;
import java.util.TreeSet;

public class OnBoardingState extends StateHolder {

    public enum OnBoardingStep {
        ALL,
        FAVORITES,
        HAW_SUMMARY,
        HAW_HEALTH_PASS,
        HAW_EXPOSURE_NOTIFICATION,
        PUSH_NOTIFICATIONS,
    }

    private final StringSetPreference profileRetrievedIds;
    private final StringSetPreference allCompletedIds;
    private final StringSetPreference favoritesCompletedIds;
    private final StringSetPreference hawSummaryCompletedIds;
    private final StringSetPreference hawHealthPassCompletedIds;
    private final StringSetPreference hawExposureCompletedIds;
    private final StringSetPreference pushNotificationsCompletedIds;

    OnBoardingState(REService service, StateManager manager) {
        super(service, manager);

        profileRetrievedIds = new StringSetPreference(service, "OnBoardingState", "UserProfileRetrievedIdsV2", null);
        allCompletedIds = new StringSetPreference(service, "OnBoardingState", "AllCompletedUserIdsV2", null);
        favoritesCompletedIds = new StringSetPreference(service, "OnBoardingState", "FavoritesCompletedUserIds", null);
        hawSummaryCompletedIds = new StringSetPreference(service, "OnBoardingState", "HawSummaryCompletedUserIds", null);
        hawHealthPassCompletedIds = new StringSetPreference(service, "OnBoardingState", "HawHealthPassCompletedUserIds", null);
        hawExposureCompletedIds = new StringSetPreference(service, "OnBoardingState", "HawExposureNotificationCompletedUserIds", null);
        pushNotificationsCompletedIds = new StringSetPreference(service, "OnBoardingState", "PushNotificationsCompletedUserIds", null);

    }

    /**
     * Reads the current set, adds the id and stores the whole set back. A null storage, from an
     * unmapped step, makes this a no-op, and an id already present leaves the set unchanged.
     */
    private static void addCompletedId(StringSetPreference idStorage, long userId) {
        if (idStorage == null) {
            return;
        }
        final Set ids = getIdSet(idStorage);
        ids.add(userId);
        idStorage.setValue(ids);
    }

    /**
     * Every current enum constant has a branch. A constant added without one yields null, which
     * callers treat as an empty set that cannot be written.
     */
    private StringSetPreference getIdStorage(OnBoardingStep step) {
        if (step == OnBoardingStep.ALL) {
            return allCompletedIds;
        }
        if (step == OnBoardingStep.FAVORITES) {
            return favoritesCompletedIds;
        }
        if (step == OnBoardingStep.HAW_SUMMARY) {
            return hawSummaryCompletedIds;
        }
        if (step == OnBoardingStep.HAW_HEALTH_PASS) {
            return hawHealthPassCompletedIds;
        }
        if (step == OnBoardingStep.HAW_EXPOSURE_NOTIFICATION) {
            return hawExposureCompletedIds;
        }
        if (step == OnBoardingStep.PUSH_NOTIFICATIONS) {
            return pushNotificationsCompletedIds;
        }
        // This shouldn't happen unless more steps are added
        return null;
    }

    /**
     * Returns a new empty TreeSet when there is no storage or no stored value. Otherwise it
     * returns the set from getValue, which addCompletedId then adds to and writes back.
     */
    private static Set getIdSet(StringSetPreference primaryIds) {
        Set result = null;
        if (primaryIds == null) {
            return new TreeSet<>();
        }
        result = (Set) primaryIds.getValue();
        return result == null
                ? new TreeSet<>()
                : result;
    }

    private Set getIds(OnBoardingStep target) {
        return getIdSet(getIdStorage(target));
    }

    public void updateFromOnboarding(final long userId, UserOnboarding onboarding) {
        // A null onboarding leaves the user unmarked as retrieved, so isProfileRetrieved stays
        // false.
        if (onboarding == null) {
            return;
        }
        if (onboarding.has_completed_favorites) {
            markCompleted(OnBoardingStep.FAVORITES, userId);
        }
        // Recorded whatever the favorites flag says; a false flag never removes an earlier
        // completion.
        addCompletedId(profileRetrievedIds, userId);
    }

    public boolean isProfileRetrieved(long userId) {
        return getIdSet(profileRetrievedIds).contains(userId);
    }

    public boolean hasCompleted(OnBoardingStep target, long userId) {
        // An unmapped step yields an empty set, so the answer is false.
        final Set ids = getIds(target);
        return ids.contains(userId);
    }

    public void markCompleted(OnBoardingStep target, long userId) {
        addCompletedId(getIdStorage(target), userId);
    }

}

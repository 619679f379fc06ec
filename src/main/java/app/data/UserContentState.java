/*
 * Holds the signed-in user's cached content: social groups, channels and invites, the emergency
 * announcement, notification categories, favorites, onboarding, unread counters, read course
 * announcement ids and saved login credentials. The constructor restores each item from the
 * "UnreadContentState" preferences file or from model strings kept by the manager. A parse failure
 * is only printed and leaves that item empty. Setters write through to the same storage and most
 * then fire a callback on manager.store so other parts can refresh. List fields are guarded by
 * locking on the list itself, and list getters hand out copies taken under that lock.
 */
package app.data;

import android.content.SharedPreferences;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.AbstractResource;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.Channel;
import com.jalladex.studentlifemobileapi.resource.ChannelMembershipRequest;
import com.jalladex.studentlifemobileapi.resource.SocialGroup;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.factory.ResourceFactory;

import app.data.AppRatingPromptState.RatingPrompt;
import app.json.CommonUtils;
import app.format.CryptoUtils;
import app.format.UiUtils;
import integration.Credentials;
import tuple.SimplePair;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeSet;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class UserContentState extends StateHolder implements ChannelProvider {

    private boolean accountNotFound = false;
    /**
     * Each list field is final and serves as its own monitor. Setters replace contents in place,
     * so the lock object never changes while another thread waits on it.
     */
    private final List socialGroups = new ArrayList();
    private final List channels = new ArrayList();
    private final List channelInvites = new ArrayList();

    private UserNotification emergencyAnnouncement;

    private final List categories = new ArrayList();
    private final List favorites = new ArrayList();
    private final List namedFavorites = new ArrayList();

    /**
     * The TreeSet keeps ids in ascending order. Iterating a synchronized set still requires
     * holding its monitor, which markCourseAnnouncementRead does while joining the ids.
     */
    private final Set readCourseAnnouncementIds = Collections.synchronizedSet(new TreeSet());

    private UserOnboarding onboarding;

    private int newNotificationsCounter;
    private boolean emergencyPending;
    private int unreadWallNotificationsCounter;
    private int announcementsCounter;
    /**
     * When non-null, getChannel searches the list in its second element instead of the channels
     * field. It is held in memory only and is never written to storage.
     */
    private SimplePair channelsProvider;
    private int inboxCounter;

    private boolean canUseAsHost;
    private long emergencyAnnouncementReadTime;
    /**
     * The IV returned by CryptoUtils.encrypt; decryption in buildCredentials needs it together
     * with the stored ciphertext.
     */
    private String passwordIv;
    private long regularAnnouncementReadTime;
    private String username;

    /**
     * Each stored item is restored in its own try block, so one corrupt value leaves only that
     * item at its default while the rest still load.
     */
    UserContentState(REService service, StateManager manager) {
        super(service, manager);
        this.canUseAsHost = false;
        // Clearing the field before loading makes a stored announcement count as newly set in
        // setEmergencyAnnouncement, so its onRetry callback fires during construction.
        this.emergencyAnnouncement = null;
        // Not persisted: every new instance starts with no pending emergency.
        this.emergencyPending = false;
        SharedPreferences prefs = this.service.getSharedPreferences("UnreadContentState", 0);
        // -1 is the value when no read time was ever stored.
        this.regularAnnouncementReadTime = prefs.getLong("regularAnnouncementReadTimeEpochSeconds", -1);
        this.emergencyAnnouncementReadTime = prefs.getLong("emergencyAnnouncementReadTimeEpochSeconds", -1);
        this.newNotificationsCounter = prefs.getInt("currentCounterNewNotifications", 0);
        this.unreadWallNotificationsCounter = prefs.getInt("currentCounterUnreadWallNotifications", 0);
        this.inboxCounter = prefs.getInt("counterInbox", 0);
        this.announcementsCounter = prefs.getInt("counterAnnouncements", 0);
        this.username = prefs.getString("appAuthUsername", null);
        this.passwordIv = prefs.getString("appAuthPasswordIv", null);
        String emergencyJson = prefs.getString("emergencyAnnouncement2", null);
        // setEmergencyAnnouncement stores "" when cleared, so both a missing key and "" mean no
        // announcement; calling it with null also rewrites "".
        if (CommonUtils.isEmpty(emergencyJson)) {
            setEmergencyAnnouncement(null);
        } else {
            try {
                setEmergencyAnnouncement(ResourceFactory.createResourceFromJSON(UserNotification.class, emergencyJson));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String socialGroupsJson = prefs.getString("userSocialGroups", null);
        // Only a missing key is skipped here; any stored string, even an empty one, goes to the
        // parser, and a failure is printed and leaves the list empty.
        if (socialGroupsJson != null) {
            try {
                setSocialGroups(ResourceFactory.createResourcesListFromJSON(SocialGroup.class, socialGroupsJson));
            } catch (Throwable e2) {
                e2.printStackTrace();
            }
        }
        String channelsJson = prefs.getString("userChannels", null);
        if (channelsJson != null) {
            try {
                setChannels(ResourceFactory.createResourcesListFromJSON(Channel.class, channelsJson));
            } catch (Throwable e3) {
                e3.printStackTrace();
            }
        }
        String channelInvitesJson = prefs.getString("userChannelInvites", null);
        if (channelInvitesJson != null) {
            try {
                setChannelInvites(ResourceFactory.createResourcesListFromJSON(ChannelMembershipRequest.class, channelInvitesJson));
            } catch (Throwable e4) {
                e4.printStackTrace();
            }
        }
        this.canUseAsHost = prefs.getBoolean("userCanUseAsHost", false);
        // The variable is reused for values held as manager model strings rather than preferences;
        // for these, both null and empty mean nothing stored.
        channelsJson = manager.getModelString("notification_categories", null);
        if (!CommonUtils.isEmpty(channelsJson)) {
            try {
                this.categories.addAll(ResourceFactory.createResourcesListFromJSON(UserNotificationCategory.class, channelsJson));
            } catch (Throwable e32) {
                e32.printStackTrace();
            }
        }
        channelsJson = manager.getModelString("key_user_favorites", null);
        if (!CommonUtils.isEmpty(channelsJson)) {
            try {
                this.favorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, channelsJson));
            } catch (Throwable e322) {
                e322.printStackTrace();
            }
        }
        channelsJson = manager.getModelString("key_named_user_favorites", null);
        if (!CommonUtils.isEmpty(channelsJson)) {
            try {
                this.namedFavorites.addAll(ResourceFactory.createResourcesListFromJSON(UserFavorite.class, channelsJson));
            } catch (Throwable e3222) {
                e3222.printStackTrace();
            }
        }
        // Restores the ids saved by markCourseAnnouncementRead back into the sorted set.
        this.readCourseAnnouncementIds.addAll(CommonUtils.parseLongList(manager.getModelString("key_read_course_announcement_ids", null)));
        channelsJson = manager.getModelString("userOnboarding", null);
        if (!CommonUtils.isEmpty(channelsJson)) {
            try {
                this.onboarding = ResourceFactory.createResourceFromJSON(UserOnboarding.class, channelsJson);
            } catch (Throwable e32222) {
                e32222.printStackTrace();
            }
        }
    }

    /**
     * Always clears the old username, IV and stored password first, then stores the new ones only
     * when credentials is non-null. If encryption throws after the clear, the user is left with no
     * stored credentials and the exception reaches setCredentials.
     */
    private void saveCredentials(Credentials credentials) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        this.username = null;
        this.passwordIv = null;
        CryptoUtils.clearCredentials(service);
        UiUtils.setPrefString(service, "UnreadContentState", "appAuthUsername", "");
        UiUtils.setPrefString(service, "UnreadContentState", "appAuthPasswordIv", "");
        if (credentials != null) {
            // encrypt yields a pair of (ciphertext, IV); the IV goes to preferences and the
            // ciphertext to CryptoUtils storage.
            SimplePair encrypted = CryptoUtils.encrypt(credentials.password, "ENCRYPTION_KEY_PLACEHOLDER");
            String encryptedPassword = (String) encrypted.getFirst();
            this.passwordIv = (String) encrypted.getSecond();
            UiUtils.setPrefString(service, "UnreadContentState", "appAuthPasswordIv", this.passwordIv);
            // The ciphertext is stored under the username, so buildCredentials can find it only
            // while the same username is kept in preferences.
            CryptoUtils.storeEncryptedPassword(service, credentials.username, encryptedPassword);
            this.username = credentials.username;
            UiUtils.setPrefString(service, "UnreadContentState", "appAuthUsername", this.username);
        }
    }

    // Drops named favorites no longer present and refreshes those that carry a campus link.
    private void syncNamedFavorites() {
        // Both lists are indexed by id. Named entries whose id is missing from favorites are
        // removed, then every campus-link favorite is put in, replacing any named entry with that
        // id. Example: favorites {1 with a link, 2} and named {1, 3} give named {1}, holding the
        // current favorite 1.
        Map favoritesById = indexFavoritesById(this.favorites);
        Map<Long, UserFavorite> namedFavoritesById = indexFavoritesById(this.namedFavorites);
        Iterator<Entry<Long, UserFavorite>> it = namedFavoritesById.entrySet().iterator();
        while (it.hasNext()) {
            Long id = (Long) ((Entry) it.next()).getKey();
            if (!(id == null || favoritesById.containsKey(id))) {
                it.remove();
            }
        }
        for (UserFavorite favorite : (List<UserFavorite>) this.favorites) {
            if (favorite.getObjAsCampusLink() != null) {
                Long id2 = favorite.id;
                if (id2 != null) {
                    namedFavoritesById.put(id2, favorite);
                }
            }
        }
        // The rebuilt list follows HashMap iteration order, not the order of the favorites list.
        this.namedFavorites.clear();
        this.namedFavorites.addAll(namedFavoritesById.values());
    }

    /**
     * The store callback fires even when serialization throws, so listeners are told of a change
     * that may not have been persisted.
     */
    private void saveCategories() {
        try {
            manager.setModelString("notification_categories", AbstractResource.resourceListToJSONArray(this.categories).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onComplete();
    }

    /**
     * Favorites are written first, then named favorites are re-derived from them and written. If
     * the first write throws, the sync is skipped, but onFavoritesUpdated still fires.
     */
    private void saveFavorites() {
        try {
            manager.setModelString("key_user_favorites", AbstractResource.resourceListToJSONArray(this.favorites).toString());
            syncNamedFavorites();
            manager.setModelString("key_named_user_favorites", AbstractResource.resourceListToJSONArray(this.namedFavorites).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onFavoritesUpdated();
    }

    /**
     * Entries with a null id are left out. For duplicate ids, the later entry in the list wins.
     */
    private static Map indexFavoritesById(List favorites) {
        Map favoritesById = new HashMap();
        Iterator it = favorites.iterator();
        while (it.hasNext()) {
            UserFavorite f = (UserFavorite) it.next();
            if (f.id != null) {
                favoritesById.put(f.id, f);
            }
        }
        return favoritesById;
    }

    /**
     * Returns null when no username is stored. With a username but no stored ciphertext, it
     * returns Credentials carrying an empty password rather than null.
     */
    private Credentials buildCredentials() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String username = this.username;
        String passwordIv = this.passwordIv;
        if (CommonUtils.isEmpty(username)) {
            return null;
        }
        String encryptedPassword = CryptoUtils.loadEncryptedPassword(service, username);
        String decryptedPass = "";
        if (!CommonUtils.isEmpty(encryptedPassword)) {
            String iv = passwordIv;
            // A missing IV is passed as "" rather than null.
            if (passwordIv == null) {
                iv = "";
            }
            decryptedPass = CryptoUtils.decrypt(encryptedPassword, "ENCRYPTION_KEY_PLACEHOLDER", iv);
        }
        return new Credentials(username, decryptedPass);
    }

    /**
     * The long is boxed to a Long for the lookup in the set.
     */
    public boolean isCourseAnnouncementRead(long courseAnnouncementId) {
        return this.readCourseAnnouncementIds.contains(courseAnnouncementId);
    }

    public boolean isEmergencyPending() {
        return this.emergencyPending;
    }

    public boolean canUseAsHost() {
        return this.canUseAsHost;
    }

    public void markCourseAnnouncementRead(long courseAnnouncementId) {
        // The set's monitor is held across the add and the join, so the saved string reflects a
        // consistent set while other threads add ids.
        synchronized (this.readCourseAnnouncementIds) {
            this.readCourseAnnouncementIds.add(courseAnnouncementId);
            manager.setModelString("key_read_course_announcement_ids", CommonUtils.joinWithComma(this.readCourseAnnouncementIds));
        }
    }

    /**
     * Resets through the public setters so each item is persisted and fires its own callback. The
     * counter setters skip the callback for any counter that is already 0.
     */
    public void clearUserData() {
        setCredentials(null);
        setNewNotificationsCounter(0);
        setUnreadWallNotificationsCounter(0);
        setInboxCounter(0);
        setAnnouncementsCounter(0);
        setSocialGroups(new ArrayList());
        setChannels(new ArrayList());
        setChannelInvites(new ArrayList());
        setCanUseAsHost(false);
        setCategories(null);
        setFavorites(null);
        setOnboarding(null);
        this.readCourseAnnouncementIds.clear();
    }

    /**
     * Removes only the first favorite with a matching id, then saves. With no match, nothing is
     * written and no callback fires.
     */
    public void removeFavorite(long favoriteId) {
        synchronized (this.favorites) {
            for (int i = 0; i < this.favorites.size(); i++) {
                Long id = ((UserFavorite) this.favorites.get(i)).id;
                if (id != null && id.longValue() == favoriteId) {
                    this.favorites.remove(i);
                    saveFavorites();
                    return;
                }
            }
        }
    }

    /**
     * Any crypto or storage failure is printed and swallowed; callers get no signal that saving
     * failed.
     */
    public void setCredentials(Credentials credentials) {
        try {
            saveCredentials(credentials);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * No equality check: every call fires onCancel, even when the same pair is set again.
     */
    public void setChannelsProvider(SimplePair channelsProvider) {
        this.channelsProvider = channelsProvider;
        manager.store.onCancel();
    }

    /**
     * Stores the raw count; the extra one for an unread rating prompt is added only in
     * getAnnouncementsCounter.
     */
    public void setAnnouncementsCounter(int count) {
        if (this.announcementsCounter != count) {
            this.announcementsCounter = count;
            UiUtils.setPrefInt(service, "UnreadContentState", "counterAnnouncements", count);
            manager.store.onRefreshRequested();
        }
    }

    /**
     * A call with the current value writes nothing and fires no onClear.
     */
    public void setInboxCounter(int count) {
        if (this.inboxCounter != count) {
            this.inboxCounter = count;
            UiUtils.setPrefInt(service, "UnreadContentState", "counterInbox", count);
            manager.store.onClear();
        }
    }

    /**
     * This counter and the unread wall counter persist on change but fire no store callback.
     */
    public void setNewNotificationsCounter(int newNotificationsCounter) {
        if (this.newNotificationsCounter != newNotificationsCounter) {
            this.newNotificationsCounter = newNotificationsCounter;
            UiUtils.setPrefInt(service, "UnreadContentState", "currentCounterNewNotifications", this.newNotificationsCounter);
        }
    }

    public void setUnreadWallNotificationsCounter(int unreadWallNotificationsCounter) {
        if (this.unreadWallNotificationsCounter != unreadWallNotificationsCounter) {
            this.unreadWallNotificationsCounter = unreadWallNotificationsCounter;
            UiUtils.setPrefInt(service, "UnreadContentState", "currentCounterUnreadWallNotifications", this.unreadWallNotificationsCounter);
        }
    }

    /**
     * changed is true only when going from no announcement to one. Example: null to A fires
     * onRetry, while A to B, A to null and null to null do not.
     */
    public void setEmergencyAnnouncement(UserNotification emergencyAnnouncement) {
        boolean changed;
        if (emergencyAnnouncement == null || this.emergencyAnnouncement != null) {
            changed = false;
        } else {
            changed = true;
        }
        this.emergencyAnnouncement = emergencyAnnouncement;
        String emergencyJson = "";
        if (emergencyAnnouncement != null) {
            try {
                emergencyJson = emergencyAnnouncement.toJSONString();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        // Written on every call, even when no callback fires; a null announcement or a failed
        // serialization stores "".
        UiUtils.setPrefString(service, "UnreadContentState", "emergencyAnnouncement2", emergencyJson);
        if (changed) {
            manager.store.onRetry();
        }
    }

    /**
     * Persisted on each call, with no check against the current value.
     */
    public void setEmergencyAnnouncementReadTime(long emergencyAnnouncementReadTime) {
        this.emergencyAnnouncementReadTime = emergencyAnnouncementReadTime;
        UiUtils.setPrefLong(service, "UnreadContentState", "emergencyAnnouncementReadTimeEpochSeconds", this.emergencyAnnouncementReadTime);
    }

    /**
     * In memory only; see the constructor.
     */
    public void setEmergencyPending(boolean emergencyPending) {
        this.emergencyPending = emergencyPending;
    }

    /**
     * null clears the list. The list is saved and onComplete fires on every call, with no equality
     * check.
     */
    public void setCategories(List categories) {
        synchronized (this.categories) {
            this.categories.clear();
            if (categories != null) {
                this.categories.addAll(categories);
            }
            saveCategories();
        }
    }

    public void setRegularAnnouncementReadTime(long regularAnnouncementReadTime) {
        this.regularAnnouncementReadTime = regularAnnouncementReadTime;
        UiUtils.setPrefLong(service, "UnreadContentState", "regularAnnouncementReadTimeEpochSeconds", this.regularAnnouncementReadTime);
    }

    /**
     * The preference write and onUserChanged happen only when the value actually flips.
     */
    public void setCanUseAsHost(boolean canUseAsHost) {
        if (this.canUseAsHost != canUseAsHost) {
            this.canUseAsHost = canUseAsHost;
            UiUtils.setPrefBoolean(service, "UnreadContentState", "userCanUseAsHost", this.canUseAsHost);
            manager.store.onUserChanged();
        }
    }

    /**
     * An equal list returns early, with no write and no callback. resources must be non-null,
     * since it goes to addAll unchecked. The preference write and onLoadFinished run after the
     * lock is released.
     */
    public void setChannelInvites(List resources) {
        synchronized (this.channelInvites) {
            if (CommonUtils.areEqual(this.channelInvites, resources)) {
                return;
            }
            this.channelInvites.clear();
            this.channelInvites.addAll(resources);
        }
        try {
            UiUtils.setPrefString(service, "UnreadContentState", "userChannelInvites", AbstractResource.resourceListToJSONArray(this.channelInvites).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onLoadFinished();
    }

    /**
     * Same pattern as setChannelInvites: skipped when equal, resources must be non-null, and the
     * write and onNotificationsUpdated run outside the lock.
     */
    public void setChannels(List resources) {
        synchronized (this.channels) {
            if (CommonUtils.areEqual(this.channels, resources)) {
                return;
            }
            this.channels.clear();
            this.channels.addAll(resources);
        }
        try {
            UiUtils.setPrefString(service, "UnreadContentState", "userChannels", AbstractResource.resourceListToJSONArray(this.channels).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onNotificationsUpdated();
    }

    /**
     * saveFavorites runs inside the lock, so namedFavorites is rebuilt while no other favorites
     * operation can interleave.
     */
    public void setFavorites(List resources) {
        synchronized (this.favorites) {
            this.favorites.clear();
            if (resources != null) {
                this.favorites.addAll(resources);
            }
            saveFavorites();
        }
    }

    /**
     * null is stored as "", which the constructor reads back as no onboarding. onLoadStarted fires
     * on every call.
     */
    public void setOnboarding(UserOnboarding onboarding) {
        this.onboarding = onboarding;
        try {
            String json;
            if (onboarding == null) {
                json = "";
            } else {
                json = onboarding.toJSONString();
            }
            manager.setModelString("userOnboarding", json);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onLoadStarted();
    }

    /**
     * Same pattern as setChannels: skipped when equal, groups must be non-null, and onPause fires
     * after a change.
     */
    public void setSocialGroups(List groups) {
        synchronized (this.socialGroups) {
            if (CommonUtils.areEqual(this.socialGroups, groups)) {
                return;
            }
            this.socialGroups.clear();
            this.socialGroups.addAll(groups);
        }
        try {
            UiUtils.setPrefString(service, "UnreadContentState", "userSocialGroups", AbstractResource.resourceListToJSONArray(this.socialGroups).toString());
        } catch (Throwable e) {
            e.printStackTrace();
        }
        manager.store.onPause();
    }

    @Override
    public Channel getChannel(Long id) {
        if (id == null) {
            return null;
        }
        SimplePair channelsProvider = this.channelsProvider;
        List arrayToLock = channelsProvider == null ? this.channels : (List) channelsProvider.getSecond();
        synchronized (arrayToLock) {
            for (Channel channel : (List<Channel>) arrayToLock) {
                // channel.id is compared as a primitive long against the unboxed argument.
                if (channel.id == id.longValue()) {
                    return channel;
                }
            }
            return null;
        }
    }

    /**
     * No duplicate check: adding an id already present keeps both entries, and indexFavoritesById
     * then keeps the later one for named favorites.
     */
    public void addFavorite(UserFavorite favorite) {
        synchronized (this.favorites) {
            this.favorites.add(favorite);
            saveFavorites();
        }
    }

    /**
     * Returns null both when nothing is stored and when loading or decryption throws.
     */
    public Credentials getCredentials() {
        try {
            return buildCredentials();
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    public SimplePair getChannelsProvider() {
        return this.channelsProvider;
    }

    public List getFavoriteCampusLinkIds() {
        List campusLinkIds = new ArrayList();
        synchronized (this.favorites) {
            for (UserFavorite favorite : (List<UserFavorite>) this.favorites) {
                if (!(favorite.id == null || favorite.getObjAsCampusLink() != null)) {
                    campusLinkIds.add(favorite.id);
                }
            }
        }
        return campusLinkIds;
    }

    /**
     * Adds one while a rating prompt exists and is unread, meaning readAt is -1. Example: stored 3
     * with such a prompt gives 4; once it is read, 3.
     */
    public int getAnnouncementsCounter() {
        boolean ratingAnnouncementPresent;
        RatingPrompt p = manager.ratingPrompt.checkPrompt();
        if (p == null || p.readAt != -1) {
            ratingAnnouncementPresent = false;
        } else {
            ratingAnnouncementPresent = true;
        }
        return this.announcementsCounter + (ratingAnnouncementPresent ? 1 : 0);
    }

    public int getInboxCounter() {
        return this.inboxCounter;
    }

    public int getNewNotificationsCounter() {
        return this.newNotificationsCounter;
    }

    public int getUnreadWallNotificationsCounter() {
        return this.unreadWallNotificationsCounter;
    }

    public UserNotification getEmergencyAnnouncement() {
        return this.emergencyAnnouncement;
    }

    public long getEmergencyAnnouncementReadTime() {
        return this.emergencyAnnouncementReadTime;
    }

    /**
     * A copy taken under the lock, so callers may iterate or modify it without affecting the
     * stored list.
     */
    public List getCategories() {
        List asList;
        synchronized (this.categories) {
            asList = new ArrayList(this.categories);
        }
        return asList;
    }

    public long getRegularAnnouncementReadTime() {
        return this.regularAnnouncementReadTime;
    }

    /**
     * Matches only groups of type TYPE_CALENDAR whose related_obj_id equals the argument,
     * returning the first such group in list order.
     */
    public SocialGroup getCalendarSocialGroupByRelatedId(Long relatedId) {
        if (relatedId == null) {
            return null;
        }
        synchronized (this.socialGroups) {
            for (SocialGroup socialGroup : (List<SocialGroup>) this.socialGroups) {
                if (SocialGroup.SocialGroupType.getSocialGroupType(socialGroup) == SocialGroup.SocialGroupType.TYPE_CALENDAR && socialGroup.related_obj_id == relatedId.longValue()) {
                    return socialGroup;
                }
            }
            return null;
        }
    }

    public SocialGroup getSocialGroupById(Long id) {
        if (id == null) {
            return null;
        }
        synchronized (this.socialGroups) {
            for (SocialGroup socialGroup : (List<SocialGroup>) this.socialGroups) {
                if (socialGroup.id == id.longValue()) {
                    return socialGroup;
                }
            }
            return null;
        }
    }

    public List getChannelInvites() {
        List asList;
        synchronized (this.channelInvites) {
            asList = new ArrayList(this.channelInvites);
        }
        return asList;
    }

    public List getChannels() {
        List asList;
        synchronized (this.channels) {
            asList = new ArrayList(this.channels);
        }
        return asList;
    }

    /**
     * Looks only in namedFavorites, under the favorites lock that also guards its rebuilding.
     * Returns null for an unknown id or for a named entry without a campus link.
     */
    public String getFavoriteCampusLinkName(long favoriteId) {
        synchronized (this.favorites) {
            for (UserFavorite favorite : (List<UserFavorite>) this.namedFavorites) {
                Long id = favorite.id;
                if (!(id == null || id.longValue() != favoriteId)) {
                    CampusLink campusLink = favorite.getObjAsCampusLink();
                    if (campusLink == null) {
                        return null;
                    }
                    return campusLink.name;
                }
            }
            return null;
        }
    }

    public List getFavorites() {
        List asList;
        synchronized (this.favorites) {
            asList = new ArrayList(this.favorites);
        }
        return asList;
    }

    public UserOnboarding getOnboarding() {
        return this.onboarding;
    }

    public List getSocialGroups() {
        List asList;
        synchronized (this.socialGroups) {
            asList = new ArrayList(this.socialGroups);
        }
        return asList;
    }

    /**
     * A linear scan through getSocialGroupById under the social groups lock.
     */
    public boolean hasSocialGroup(Long id) {
        return getSocialGroupById(id) != null;
    }

    /**
     * Set when the academic account that the user tried to log in with does not exist yet.
     */
    public void setAccountNotFound(boolean accountNotFound) {
        this.accountNotFound = accountNotFound;
    }

    // The accessors above under the other names their callers use. The channels provider is the
    // "use as" member selection: (UseAsMemberInfo, the channels it may post in).

    public SimplePair getUseAsMember() {
        return getChannelsProvider();
    }

    public SimplePair getMemberSelection() {
        return getChannelsProvider();
    }

    public SimplePair getSelectedUseAsMember() {
        return getChannelsProvider();
    }

    public void setUseAsMember(SimplePair useAsMember) {
        setChannelsProvider(useAsMember);
    }

    public void setUseAsMemberSelection(SimplePair useAsMember) {
        setChannelsProvider(useAsMember);
    }

    public boolean hasUseAsOptions() {
        return canUseAsHost();
    }

    public SocialGroup getSocialGroup(Long id) {
        return getSocialGroupById(id);
    }

    public SocialGroup getGroup(Long id) {
        return getSocialGroupById(id);
    }

    public boolean isGroupMember(Long id) {
        return hasSocialGroup(id);
    }

    /**
     * A channel that a page asked the community page to open (a notification or a link); null
     * when none is pending. Not persisted.
     */
    private volatile Long channelToOpen;

    /**
     * Reading does not clear the value; it stays until setChannelToOpen is called again, for
     * example with null.
     */
    public Long getChannelToOpen() {
        return channelToOpen;
    }

    public void setChannelToOpen(Long channelId) {
        channelToOpen = channelId;
    }

    public UserNotification getEmergencyNotification() {
        return getEmergencyAnnouncement();
    }

    public int getUnreadCount() {
        return getNewNotificationsCounter();
    }

    public void setUnreadInboxCount(int count) {
        setInboxCounter(count);
    }

    /**
     * Decrypts on every call; null when no username is stored or when decryption fails.
     */
    public Credentials load() {
        return getCredentials();
    }

    public void save(Credentials credentials) {
        setCredentials(credentials);
    }

    public void setIntegrationCredentials(Credentials credentials) {
        setCredentials(credentials);
    }

    public List getUserFavorites() {
        return getFavorites();
    }

    public void setFavoritesOrder(List favorites) {
        setFavorites(favorites);
    }

    public UserOnboarding getUserOnboarding() {
        return getOnboarding();
    }
}

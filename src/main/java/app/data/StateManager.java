/*
 * Owns the shared SocialEventMulticaster and the four state holders, and reads and writes their
 * saved models in the Model preferences. Each holder is handed this manager: it reaches
 * preferences through the package-private getModel and setModel methods and fires events through
 * the store field. The public save, delete, clear and update methods store nothing themselves;
 * each forwards its argument as one event to the multicaster that addListener registers observers
 * with. resetSocialState is the only method here that changes holder state directly.
 */
package app.data;

import com.jalladex.controller.service.SessionController;

import app.events2.SocialEventListener;
import app.events2.SocialEventMulticaster;
import app.format.UiUtils;
import app.notification.NotificationItem;

import com.jalladex.controller.service.REService;
import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;

public class StateManager implements StateProvider {

    private final REService             service;
    /**
     * Package-private so the holders can fire events on it as manager.store.
     */
    final SocialEventMulticaster        store;
    public final SchoolConfigState      schoolConfig;
    public final UserContentState       socialState;
    public final AppRatingPromptState   ratingPrompt;
    private final OnBoardingState       onboardingState;


    public StateManager(REService service) {
        // Assigned before the holders are built because SchoolConfigState's constructor already
        // reads preferences through getModelString, which uses this field.
        this.service = service;

        // Created ahead of the holders so that it exists before any holder method can reach
        // manager.store.
        store = new SocialEventMulticaster();
        // The holders are built in this order. AppRatingPromptState counts an app start each time
        // this manager is constructed.
        schoolConfig = new SchoolConfigState(service, this);
        socialState = new UserContentState(service, this);
        ratingPrompt = new AppRatingPromptState(service, this);
        onboardingState = new OnBoardingState(service, this);
    }


    public void deleteSocialGroupById(long groupId) {
        store.onSelectionChanged(groupId);
    }

    public void saveSocialGroupThread(SocialGroupThread thread) {
        store.onThreadUpdated(thread);
    }

    public void removeChannelById(long chanelId) {
        store.onItemRemoved(chanelId);
    }

    public void deleteSocialGroupThread(SocialGroupThread thread) {
        store.onThreadAdded(thread);
    }


    public void saveSocialGroupSubComment(SocialGroupSubComment subComment) {
        store.onSubCommentAdded(subComment);
    }

    public void resetSocialState() {
        // Clears the school configuration first, which saves the cleared values and fires its own
        // events, and then asks the social state to clear user data.
        schoolConfig.clearAll();
        socialState.clearUserData();

    }

    /**
     * The user's notification list changed.
     */
    public void onNotificationsChanged() {
        // Fires the same onStop event as clearSocialCache.
        store.onStop();
    }

    public void saveSocialGroupComment(SocialGroupComment comment) {
        store.onGroupCommentAdded(comment);
    }

    void setModelBoolean(String key, boolean value) {
        // All model values share the Model preference group. The writers stay package-private so
        // that only the holders in this package change them.
        UiUtils.setPrefBoolean(service, "Model", key, value);
    }

    void setModelInt(String key, int value) {
        UiUtils.setPrefInt(service, "Model", key, value);
    }

    void setModelString(String key, String value) {
        UiUtils.setPrefString(service, "Model", key, value);
    }

    /**
     * The StateProvider getters return the final instances created in the constructor, which stay
     * the same for the manager's lifetime.
     */
    @Override
    public UserContentState getSocialState() {
        return socialState;
    }

    @Override
    public void addListener(SocialEventListener socialEventListener) {
                // Registers the listener on the same multicaster that the holders and this
                // manager's forwarding methods fire on.
                store.addObserver(socialEventListener);
    }

    @Override
    public AppRatingPromptState getRatingPrompt() {
        return ratingPrompt;
    }

    @Override
    public SchoolConfigState getSchoolConfig() {
        return schoolConfig;
    }

    @Override
    public void removeListener(SocialEventListener socialEventListener) {
        store.removeObserver(socialEventListener);
    }

    @Override
    public OnBoardingState getOnboardingState() {
        return onboardingState;
    }

    boolean getModelBoolean(String key, boolean def) {
        return UiUtils.getPrefBoolean(service, "Model", key, def);
    }

    public int getModelInt(String key, int def) {
        return UiUtils.getPrefInt(service, "Model", key, def);
    }

    String getModelString(String key, String def) {
        return UiUtils.getPrefString(service, "Model", key, def);
    }

    public void clearAllCaches() {
        // clearAllCaches and notifyChanged fire the same onResourcesLoaded event, so listeners
        // cannot tell them apart.
        store.onResourcesLoaded();
    }

    /**
     * An academic integration's status or sync state changed (AcademicIntegration and its sync
     * steps). Fires onResourcesLoaded, which the integration and course-list pages listen to.
     */
    public void notifyChanged() {
        store.onResourcesLoaded();
    }

    /** The signed-in session (REService's SessionController). */
    public SessionController getSession() {
        return service.getUserSessionManager();
    }

    /** Alias of getSocialState() (channel to open, etc.). */
    public UserContentState getCommunityModel() {
        return socialState;
    }

    /** Alias of getSocialState() (group membership). */
    public UserContentState getSocialGroupsModel() {
        return socialState;
    }

    public void clearChatCache() {
        store.onStart();
    }

    public void clearPosts() {
        store.onUserChanged();
    }

    public void saveChannelComment(ChannelComment channelComment) {
        store.onChannelCommentAdded(channelComment);
    }

    public void deleteChannelComment(ChannelComment channelComment) {
        store.onChannelCommentUpdated(channelComment);
    }

    public void updateChannelCommentCount(long postId, long commentCount) {
        store.onRangeChanged(postId, commentCount);
    }

    public void removeChannelPost(long threadId) {
        store.onUnreadCleared(threadId);
    }

    public void clearChannelPosts(long channelId) {
        store.onThreadRemoved(channelId);
    }

    public void saveChannelPost(ChannelPost channelPost) {
        store.onChannelPostUpdated(channelPost);
    }

    public void markChannelRead(long channelId) {
        store.onCommentRemoved(channelId);
    }

    public void deleteChannelPost(ChannelPost channelPost) {
        store.onChannelPostAdded(channelPost);
    }

    public void clearSocialCache() {
        store.onStop();
    }

    public void registerPage(BasePage currentPage) {
        store.onPageChanged(currentPage);
    }

    public boolean processNotification(NotificationItem item){

        // When onEventConsumed returns false, the item also goes to onEvent. The result is
        // returned unchanged, so true means onEvent was skipped.
        boolean notProcessed = store.onEventConsumed(item);

        if(!notProcessed) {
            store.onEvent(item);
        }
        return notProcessed;
    }

    public void updateUserState(long threadId, long onlineUserSize) {
        store.onSubRangeChanged(threadId, onlineUserSize);
    }

    public void updateSocialGroupComment(SocialGroupComment comment) {
        store.onGroupCommentUpdated(comment);
    }

    public void removeSocialGroupComment(long commentId) {
        store.onLikeChanged(commentId);
    }
}

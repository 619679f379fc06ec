/*
 * Gives every SocialEventListener callback a body that does nothing, so a subclass overrides only
 * the events it cares about. The anonymous listener in HomeDataController overrides five of them.
 * onEventConsumed, the only callback with a result, returns false by default.
 */
package app.events2;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;
import app.notification.NotificationItem;

/**
 * Declared abstract even though it has no abstract method, so it is used only through subclasses
 * such as anonymous classes. Implementing SocialEventListener directly would mean writing every
 * method.
 */
public abstract class SocialEventAdapter implements SocialEventListener
{
    @Override
    public void onUserChanged() {
    }

    @Override
    public void onFavoritesUpdated() {
    }

    @Override
    public void onNotificationsUpdated() {
    }

    @Override
    public void onCommentRemoved(final long n) {
    }

    @Override
    public void onResourcesLoaded() {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
    }

    @Override
    public void onRefreshRequested() {
    }

    @Override
    public void onChannelCommentAdded(final ChannelComment channelComment) {
    }

    @Override
    public void onGroupCommentAdded(final SocialGroupComment socialGroupComment) {
    }

    @Override
    public void onRangeChanged(final long n, final long n2) {
    }

    @Override
    public void onChannelCommentUpdated(final ChannelComment channelComment) {
    }

    @Override
    public void onChannelPostAdded(final ChannelPost channelPost) {
    }

    @Override
    public void onPostsCleared() {
    }

    @Override
    public void onChannelPostUpdated(final ChannelPost channelPost) {
    }

    @Override
    public void onPageChanged(final BasePage basePage) {
    }

    @Override
    public void onGroupCommentUpdated(final SocialGroupComment socialGroupComment) {
    }

    /**
     * Returning false makes SocialEventMulticaster go on and offer the item to the next listener.
     * A subclass that returns true stops that chain at itself.
     */
    @Override
    public boolean onEventConsumed(final NotificationItem notificationItem) {
        return false;
    }

    /**
     * Empty by default. In the multicaster, unlike onEventConsumed, every listener receives
     * onEvent whatever the others do.
     */
    @Override
    public void onEvent(final NotificationItem notificationItem) {
    }

    @Override
    public void onThreadRemoved(final long n) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onItemRemoved(final long n) {
    }

    /**
     * onRefreshed, onStop and onDataChanged are among the bodies HomeDataController overrides. A
     * subclass that leaves them empty simply ignores those events.
     */
    @Override
    public void onRefreshed() {
    }

    @Override
    public void onClear() {
    }

    @Override
    public void onReload() {
    }

    @Override
    public void onSubCommentAdded(final SocialGroupSubComment socialGroupSubComment) {
    }

    @Override
    public void onSubRangeChanged(final long n, final long n2) {
    }

    @Override
    public void onSelectionChanged(final long n) {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onEmpty() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onDataChanged() {
    }

    @Override
    public void onThreadAdded(final SocialGroupThread socialGroupThread) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUnreadCleared(final long n) {
    }

    @Override
    public void onThreadUpdated(final SocialGroupThread socialGroupThread) {
    }

    @Override
    public void onSync() {
    }

    @Override
    public void onLikeChanged(final long n) {
    }
}

/*
 * Forwards each SocialEventListener call to the observers held by its ObserverList base, so one
 * instance can stand wherever a single listener is expected. Each void method walks getObservers()
 * in order and passes its arguments through unchanged. onEventConsumed differs: it stops at the
 * first observer that returns true and reports whether any did. Each call runs inside the caller's
 * own call, one observer after another. An exception thrown by one observer leaves the loop at
 * once, so the observers after it are not called.
 */
package app.events2;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;
import app.json.ObserverList;
import app.notification.NotificationItem;

import java.util.Iterator;
import java.util.List;

/**
 * Observers are added and removed through the ObserverList base. Each must be a
 * SocialEventListener, since every loop uses its elements as one.
 */
public class SocialEventMulticaster extends ObserverList implements SocialEventListener
{
    @Override
    public void onUserChanged() {
        // Observers are called in the order getObservers() returns them, and none can stop the
        // others, unlike in onEventConsumed.
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onUserChanged();
        }
    }

    @Override
    public void onFavoritesUpdated() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onFavoritesUpdated();
        }
    }

    @Override
    public void onNotificationsUpdated() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onNotificationsUpdated();
        }
    }

    @Override
    public void onCommentRemoved(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // The id-like long is passed on unchanged to each observer.
            listener.onCommentRemoved(n);
        }
    }

    @Override
    public void onResourcesLoaded() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onResourcesLoaded();
        }
    }

    @Override
    public void onLoadStarted() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onLoadStarted();
        }
    }

    @Override
    public void onLoadFinished() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onLoadFinished();
        }
    }

    @Override
    public void onRefreshRequested() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onRefreshRequested();
        }
    }

    @Override
    public void onChannelCommentAdded(final ChannelComment channelComment) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Every observer receives the same comment reference, so a change one observer makes
            // to that object is seen by the observers after it.
            listener.onChannelCommentAdded(channelComment);
        }
    }

    @Override
    public void onGroupCommentAdded(final SocialGroupComment socialGroupComment) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onGroupCommentAdded(socialGroupComment);
        }
    }

    @Override
    public void onRangeChanged(final long n, final long n2) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Both values reach each observer in the order they arrived.
            listener.onRangeChanged(n, n2);
        }
    }

    @Override
    public void onChannelCommentUpdated(final ChannelComment channelComment) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onChannelCommentUpdated(channelComment);
        }
    }

    @Override
    public void onChannelPostAdded(final ChannelPost channelPost) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onChannelPostAdded(channelPost);
        }
    }

    @Override
    public void onPostsCleared() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onPostsCleared();
        }
    }

    @Override
    public void onChannelPostUpdated(final ChannelPost channelPost) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onChannelPostUpdated(channelPost);
        }
    }

    @Override
    public void onPageChanged(final BasePage basePage) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Each observer receives the same BasePage reference.
            listener.onPageChanged(basePage);
        }
    }

    @Override
    public void onGroupCommentUpdated(final SocialGroupComment socialGroupComment) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onGroupCommentUpdated(socialGroupComment);
        }
    }

    @Override
    public boolean onEventConsumed(final NotificationItem notificationItem) {
        // Trace with observers A returning false, B returning true, and then C. A is asked, then
        // B, and the method returns true without calling C. With no observers, or only false
        // answers, it returns false.
        final Iterator<SocialEventListener> iterator = (Iterator<SocialEventListener>)this.getObservers().iterator();
        boolean onEventConsumed = false;
        // Each pass first checks for a next observer and, if none is left, returns the last
        // result, which is false at that point. Otherwise the loop condition asks the next
        // observer and leaves the loop once it returns true.
        do {
            final Iterator<SocialEventListener> iterator2 = iterator;
            final boolean b = onEventConsumed;
            if (!iterator2.hasNext()) {
                return b;
            }
        } while (!(onEventConsumed = iterator.next().onEventConsumed(notificationItem)));
        // Reached only when an observer returned true.
        return onEventConsumed;
    }

    @Override
    public void onEvent(final NotificationItem notificationItem) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Every observer gets the item whatever the others do; use onEventConsumed for
            // first-taker delivery.
            listener.onEvent(notificationItem);
        }
    }

    @Override
    public void onThreadRemoved(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onThreadRemoved(n);
        }
    }

    @Override
    public void onStart() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onStart();
        }
    }

    @Override
    public void onResume() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onResume();
        }
    }

    @Override
    public void onPause() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onPause();
        }
    }

    @Override
    public void onStop() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onDestroy();
        }
    }

    @Override
    public void onItemRemoved(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onItemRemoved(n);
        }
    }

    @Override
    public void onRefreshed() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Forwards onRefreshed. An observer that sends requests here, as HomeDataController's
            // listener does, sends them before the next observer is called.
            listener.onRefreshed();
        }
    }

    @Override
    public void onClear() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onClear();
        }
    }

    @Override
    public void onReload() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onReload();
        }
    }

    @Override
    public void onSubCommentAdded(final SocialGroupSubComment socialGroupSubComment) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onSubCommentAdded(socialGroupSubComment);
        }
    }

    @Override
    public void onSubRangeChanged(final long n, final long n2) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onSubRangeChanged(n, n2);
        }
    }

    @Override
    public void onSelectionChanged(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onSelectionChanged(n);
        }
    }

    @Override
    public void onRetry() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onRetry();
        }
    }

    @Override
    public void onEmpty() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onEmpty();
        }
    }

    @Override
    public void onError() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // No error detail is carried, so observers learn only that the event happened.
            listener.onError();
        }
    }

    @Override
    public void onComplete() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onComplete();
        }
    }

    @Override
    public void onDataChanged() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onDataChanged();
        }
    }

    @Override
    public void onThreadAdded(final SocialGroupThread socialGroupThread) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onThreadAdded(socialGroupThread);
        }
    }

    @Override
    public void onCancel() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onCancel();
        }
    }

    @Override
    public void onUnreadCleared(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onUnreadCleared(n);
        }
    }

    @Override
    public void onThreadUpdated(final SocialGroupThread socialGroupThread) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onThreadUpdated(socialGroupThread);
        }
    }

    @Override
    public void onSync() {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            listener.onSync();
        }
    }

    @Override
    public void onLikeChanged(final long n) {
        for (final SocialEventListener listener : (List<SocialEventListener>) this.getObservers()) {
            // Last of the plain forwarding methods. Like the others it returns nothing, so it
            // cannot report which observers acted on the change.
            listener.onLikeChanged(n);
        }
    }
}

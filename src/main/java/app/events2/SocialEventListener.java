/*
 * Declares the callbacks for social content changes, lifecycle steps and notification items.
 * SocialEventAdapter gives them empty bodies, and SocialEventMulticaster forwards each call to its
 * registered listeners.
 */
package app.events2;

import com.jalladex.studentlifemobileapi.resource.ChannelComment;
import com.jalladex.studentlifemobileapi.resource.ChannelPost;
import com.jalladex.studentlifemobileapi.resource.SocialGroupComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupSubComment;
import com.jalladex.studentlifemobileapi.resource.SocialGroupThread;
import com.jalladex.view.page.BasePage;
import app.notification.NotificationItem;

import java.util.EventListener;

/**
 * java.util.EventListener is a marker interface with no methods. Every callback here returns void
 * except onEventConsumed.
 */
public interface SocialEventListener extends EventListener
{
    void onUserChanged();

    void onFavoritesUpdated();

    void onNotificationsUpdated();

    void onCommentRemoved(final long p0);

    void onResourcesLoaded();

    void onLoadStarted();

    void onLoadFinished();

    void onRefreshRequested();

    void onChannelCommentAdded(final ChannelComment p0);

    void onGroupCommentAdded(final SocialGroupComment p0);

    void onRangeChanged(final long p0, final long p1);

    void onChannelCommentUpdated(final ChannelComment p0);

    void onChannelPostAdded(final ChannelPost p0);

    void onPostsCleared();

    void onChannelPostUpdated(final ChannelPost p0);

    void onPageChanged(final BasePage p0);

    void onGroupCommentUpdated(final SocialGroupComment p0);

    /**
     * The only callback with a result. Returning true tells SocialEventMulticaster that the item
     * is handled, and it calls no later listener.
     */
    boolean onEventConsumed(final NotificationItem p0);

    /**
     * Plain delivery of a notification item, which the multicaster passes to every listener
     * regardless of any result.
     */
    void onEvent(final NotificationItem p0);

    void onThreadRemoved(final long p0);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onItemRemoved(final long p0);

    void onRefreshed();

    void onClear();

    void onReload();

    void onSubCommentAdded(final SocialGroupSubComment p0);

    void onSubRangeChanged(final long p0, final long p1);

    void onSelectionChanged(final long p0);

    void onRetry();

    void onEmpty();

    void onError();

    void onComplete();

    void onDataChanged();

    void onThreadAdded(final SocialGroupThread p0);

    void onCancel();

    void onUnreadCleared(final long p0);

    void onThreadUpdated(final SocialGroupThread p0);

    void onSync();

    void onLikeChanged(final long p0);
}

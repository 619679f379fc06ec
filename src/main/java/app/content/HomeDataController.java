/*
 * Keeps the home screen's shared social state in step with the server by issuing API requests for
 * counters, lists, favorites and onboarding, and writing each usable result into
 * environment.socialState. The constructor registers four listeners: on the activity, the
 * environment, the auth service and the settings service. Their callbacks call the private load
 * methods, and the constructor then runs refreshIfLoggedIn once. setActive later removes those
 * same four listener instances. Two RunCoalescer gates control fetchFavorites, one for each of its
 * modes. updateNotificationBadge derives the announcement counter and the emergency announcement
 * from the service manager's notification snapshot and the two stored read times.
 */
package app.content;

import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.data.StateManager;
import app.events2.SocialEventAdapter;
import app.json.NullableResultCallback;
import app.json.ResultCallback;
import app.notification.NotificationItem;
import app.threading.RunCoalescer;
import com.jalladex.studentlifemobileapi.resource.ResourcesListResource;
import com.jalladex.studentlifemobileapi.resource.UserFavorite;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserOnboarding;
import com.jalladex.studentlifemobileapi.resource.request.get.callback.GetRequestCallBack;
import lifecycle.NoOpLifecycle;
import ui.listener.AbstractPageListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeDataController extends ComponentBase {
    /**
     * Gate for fetchFavorites in full-list mode, where favoritesOnly is false. tryAcquire is asked
     * before the request is sent, and drain is asked when its result arrives.
     */
    private final RunCoalescer resourceRequestGate;
    /**
     * Gate for favoritesOnly true. It is a separate instance, so each mode goes through its own
     * tryAcquire and drain.
     */
    private final RunCoalescer favoriteRequestGate;
    /**
     * The four listeners are kept in fields so that setActive can remove the very instances the
     * constructor added.
     */
    private final AccountListener accountListener;
    private final AbstractPageListener pageListener;
    private final NoOpLifecycle sessionListener;
    private final SocialEventAdapter eventListener;

    HomeDataController(final MainActivityController mainActivityController, final StateManager model) {
        super(mainActivityController, model);
        resourceRequestGate = new RunCoalescer();
        favoriteRequestGate = new RunCoalescer();
        accountListener = new AccountListenerAdapter() {
            @Override
            public void onLoginChanged(final boolean b) {
                // Only a change to logged in starts a reload; a false value does nothing here.
                if (b) {
                    HomeDataController.this.refreshIfLoggedIn();
                }
            }
        };
        this.app.getActivity().addListener(this.accountListener);
        this.eventListener = new SocialEventAdapter() {
            @Override
            public boolean onEventConsumed(final NotificationItem notificationItem) {
                // Type 5 items reload the social groups list. Returning false lets the item go on
                // to any later listeners rather than stopping there.
                if (notificationItem.type == 5) {
                    HomeDataController.this.loadPosts();
                }
                return false;
            }

            @Override
            public void onEvent(final NotificationItem notificationItem) {
                final int type = notificationItem.type;
                // Type 211 refreshes the service manager, and type -1 reloads only the inbox
                // unread count; every other type is ignored.
                if (type == 211) {
                    HomeDataController.this.app.getServiceManager().refresh();
                }
                else if (type == -1) {
                    HomeDataController.this.loadUnreadCount();
                }
            }

            @Override
            public void onStop() {
                // The two counters are copied first, and then the badge is recomputed from the
                // notification snapshot. Both steps read from the service manager.
                HomeDataController.this.pushFavoriteState();
                HomeDataController.this.updateNotificationBadge();
            }

            @Override
            public void onRefreshed() {
                // Reloads the four lists that the community page also exposes. Counters, favorites
                // and onboarding are not reloaded on this event.
                HomeDataController.this.loadPosts();
                HomeDataController.this.loadCourses();
                HomeDataController.this.loadUsers();
                HomeDataController.this.loadBooleanStatus();
            }

            @Override
            public void onDataChanged() {
                HomeDataController.this.app.getServiceManager().refresh();
            }
        };
        this.environment.addListener(this.eventListener);
        this.pageListener = new AbstractPageListener() {
            @Override
            public void onRefresh() {
                HomeDataController.this.refreshIfLoggedIn();
            }
        };
        this.app.getAuthService().addListener(this.pageListener);
        this.sessionListener = new NoOpLifecycle() {
            @Override
            public void onResume() {
                // With no current user, the service manager is reset. Otherwise only the full
                // favorites list is fetched again, not the rest of loadAllData.
                if (HomeDataController.this.app.getAuthService().getCurrentUser() == null) {
                    HomeDataController.this.resetSession();
                }
                else {
                    HomeDataController.this.refreshResources();
                }
            }
        };
        this.app.getSettingsService().addListener(this.sessionListener);
        // Runs the full load once at construction if the user is already logged in. Later loads
        // come only from the listeners and the public methods.
        this.refreshIfLoggedIn();
    }

    private void loadOnboarding() {
        // Onboarding is fetched once. If the state already holds it, no request is sent, and a
        // null response leaves it unset, so the next loadAllData asks again.
        if (this.environment.socialState.getOnboarding() != null) {
            return;
        }
        this.app.getApiClient().getUserOnboarding(new GetRequestCallBack() {
            @Override
            protected void requestResult(final Object o) {
                this.handleOnboarding((UserOnboarding)o);
            }

            protected void handleOnboarding(final UserOnboarding stateUserOnboarding) {
                if (stateUserOnboarding == null) {
                    return;
                }
                HomeDataController.this.environment.socialState.setOnboarding(stateUserOnboarding);
            }
        });
    }

    private void pushFavoriteState() {
        // Copies the service manager's total unread count and its type-five unread count into the
        // social state. No request is made and favorites are not touched.
        this.environment.socialState.setNewNotificationsCounter(this.app.getServiceManager().getUnreadCount());
        this.environment.socialState.setUnreadWallNotificationsCounter(this.app.getServiceManager().getUnreadTypeFiveCount());
    }

    private void refreshIfLoggedIn() {
        // Login state 2 is the only value that loads data; for any other state loadAllData returns
        // without doing anything.
        this.loadAllData(this.app.getAuthService().getLoginState() == 2);
    }

    private void loadAllData(final boolean b) {
        if (b) {
            // The service manager is reset before the up to eight requests below are issued.
            // refreshResources may send none if its gate refuses, and loadOnboarding may send none
            // if onboarding is already held.
            this.resetSession();
            this.loadUnreadCount();
            this.loadResources();
            this.loadPosts();
            this.loadCourses();
            this.loadUsers();
            this.loadBooleanStatus();
            this.refreshResources();
            this.loadOnboarding();
        }
    }

    private void updateNotificationBadge() {
        // Keeps only entries of notification_type 301, in snapshot order.
        final List<UserNotification> notifications = this.app.getServiceManager().getNotificationsSnapshot();
        final List<UserNotification> list = new ArrayList<UserNotification>();
        for (final UserNotification userNotification : notifications) {
            if (userNotification.notification_type == 301) {
                list.add(userNotification);
            }
        }
        int count = 0;
        UserNotification badgeNotification = null;
        // Worked example with regular read time 100 and emergency read time 200, and entries at
        // 300 (extra_obj_id 0), 150 (extra_obj_id 7), 150 (extra_obj_id 0) and 50. The first entry
        // counts and becomes the badge. The second counts because 150 > 100. The third is skipped
        // because 150 ≤ 200. The entry at 50 ends the loop, giving a count of 2.
        if (!list.isEmpty()) {
            final long objectReadTime = this.environment.socialState.getRegularAnnouncementReadTime();
            final long readTime = this.environment.socialState.getEmergencyAnnouncementReadTime();
            // Stop at the first notification that is older than both read times
            for (final UserNotification userNotification : list) {
                final long content_updated_time_epoch = userNotification.content_updated_time_epoch;
                if (content_updated_time_epoch <= objectReadTime && content_updated_time_epoch <= readTime) {
                    // Entries after this break are never looked at, so the count depends on the
                    // snapshot's order.
                    break;
                }
                // Entries with extra_obj_id 0 are compared with the emergency read time only, and
                // the first one counted becomes the emergency announcement. All other entries are
                // compared with the regular read time.
                if (userNotification.extra_obj_id == 0L) {
                    if (content_updated_time_epoch > readTime) {
                        ++count;
                        if (badgeNotification == null) {
                            badgeNotification = userNotification;
                        }
                    }
                    continue;
                }
                if (content_updated_time_epoch > objectReadTime) {
                    ++count;
                }
            }
        }
        // Both values are written even when no type 301 entry exists, which sets the counter to 0
        // and the emergency announcement to null.
        this.environment.socialState.setAnnouncementsCounter(count);
        this.environment.socialState.setEmergencyAnnouncement(badgeNotification);
    }

    private void loadResources() {
        this.app.getApiClient().getUserNotificationCategories(new GetRequestCallBack() {
            @Override
            protected void requestResult(final Object o) {
                this.handleResources((ResourcesListResource)o);
            }

            protected void handleResources(final ResourcesListResource resourcesListResource) {
                // A null result keeps whatever categories are already in the state.
                if (resourcesListResource == null) {
                    return;
                }
                HomeDataController.this.environment.socialState.setCategories(resourcesListResource.resourcesList);
            }
        });
    }

    private void refreshResources() {
        // Full-list mode with no caller callback, so the request is subject to
        // resourceRequestGate.
        this.fetchFavorites(false, null);
    }

    private void resetSession() {
        this.app.getServiceManager().reset();
    }

    @Override
    void setActive(final boolean b) {
        // Detaches each listener that the constructor added, using the same instances held in the
        // fields.
        this.app.getActivity().removeListener(this.accountListener);
        this.environment.removeListener(this.eventListener);
        this.app.getAuthService().removeListener(this.pageListener);
        this.app.getSettingsService().removeListener(this.sessionListener);
    }

    public void setLastAnnouncementTime(final long l) {
        // Stores the regular read time and recomputes the badge at once, so the counter changes
        // without any request.
        this.environment.socialState.setRegularAnnouncementReadTime(l);
        this.updateNotificationBadge();
    }

    public void markNotificationSeen(final long l) {
        // Same as setLastAnnouncementTime, but for the emergency read time, which decides entries
        // whose extra_obj_id is 0.
        this.environment.socialState.setEmergencyAnnouncementReadTime(l);
        this.updateNotificationBadge();
    }

    public void loadUsers() {
        // Passing a null callback means only the state is updated.
        this.fetchUsers(null);
    }

    void fetchUsers(final NullableResultCallback nullableResultCallback) {
        this.app.getApiClient().getUserChannelInvites(new NullableResultCallback<List>() {
            @Override
            public void result(final List list) {
                this.handleList(list);
            }

            public void handleList(final List list) {
                // A null list keeps the old invites. The caller's callback is still passed to
                // result with null in both cases.
                if (list != null) {
                    HomeDataController.this.environment.socialState.setChannelInvites(list);
                }
                result(nullableResultCallback, null);
            }
        });
    }

    public void loadBooleanStatus() {
        this.app.getApiClient().hasUnreadInbox(new NullableResultCallback<Boolean>() {
            @Override
            public void result(final Boolean b) {
                this.handleBoolean(b);
            }

            public void handleBoolean(final Boolean b) {
                // The Boolean from hasUnreadInbox is stored through setCanUseAsHost; null keeps
                // the old value, and there is no caller callback to notify.
                if (b != null) {
                    HomeDataController.this.environment.socialState.setCanUseAsHost(b);
                }
            }
        });
    }

    public void loadCourses() {
        this.fetchCourses(null);
    }

    void fetchCourses(final NullableResultCallback nullableResultCallback) {
        this.app.getApiClient().getUserChannels(new NullableResultCallback<List>() {
            @Override
            public void result(final List list) {
                this.handleList(list);
            }

            public void handleList(final List list) {
                // A null list keeps the old channels, and the caller's callback is handled as in
                // fetchUsers.
                if (list != null) {
                    HomeDataController.this.environment.socialState.setChannels(list);
                }
                result(nullableResultCallback, null);
            }
        });
    }

    public void loadUnreadCount() {
        this.app.getApiClient().countUnreadInboxMessages(new ResultCallback<Integer>() {
            @Override
            public void result(final Integer n) {
                this.handleInteger(n);
            }

            protected void handleInteger(final Integer n) {
                // Unlike the other loads, the value is handed on with no null check.
                HomeDataController.this.environment.socialState.setInboxCounter(n);
            }
        });
    }

    public void loadPosts() {
        this.fetchPosts(null);
    }

    public void fetchPosts(final NullableResultCallback nullableResultCallback) {
        this.app.getApiClient().getSocialGroupsList(new NullableResultCallback<List>() {
            @Override
            public void result(final List list) {
                this.handleList(list);
            }

            protected void handleList(final List list) {
                // Same pattern as fetchCourses, but for the social groups list.
                if (list != null) {
                    HomeDataController.this.environment.socialState.setSocialGroups(list);
                }
                result(nullableResultCallback, null);
            }
        });
    }

    public void fetchFavorites(final boolean favoritesOnly, final GetRequestCallBack getRequestCallBack) {
        // Without a caller callback, the request goes ahead only when the gate for its mode grants
        // tryAcquire. With a caller callback, both gates are skipped, both here and in the result
        // handler.
        if (getRequestCallBack == null && ((favoritesOnly && !this.favoriteRequestGate.tryAcquire()) || (!favoritesOnly && !this.resourceRequestGate.tryAcquire()))) {
            return;
        }
        final GetRequestCallBack getRequestCallBack2 = new GetRequestCallBack() {
            @Override
            protected void requestResult(final Object o) {
                this.handleResources((ResourcesListResource)o);
            }

            protected void handleResources(final ResourcesListResource resourcesListResource) {
                // When drain on the same gate returns true, this response is dropped and the fetch
                // is sent again in the same mode. Only a later response, one for which drain
                // returns false, can reach setFavorites.
                if (getRequestCallBack == null && ((favoritesOnly && HomeDataController.this.favoriteRequestGate.drain()) || (!favoritesOnly && HomeDataController.this.resourceRequestGate.drain()))) {
                    HomeDataController.this.fetchFavorites(favoritesOnly, null);
                    return;
                }
                if (resourcesListResource == null) {
                    return;
                }
                List<UserFavorite> list;
                // Favorites-only mode copies the entries and drops any with a null id, and each
                // element must be a UserFavorite or the cast fails. Full mode stores the resource
                // list as it is.
                if (favoritesOnly) {
                    list = new ArrayList<UserFavorite>();
                    for (final Iterator iterator = resourcesListResource.resourcesList.iterator(); iterator.hasNext();) {
                        final UserFavorite userFavorite = (UserFavorite)iterator.next();
                        if (userFavorite.id != null) {
                            list.add(userFavorite);
                        }
                    }
                }
                else {
                    list = resourcesListResource.resourcesList;
                }
                HomeDataController.this.environment.socialState.setFavorites(list);
            }
        };
        // The internal callback updates the state. The caller's callback, which may be null, is
        // passed to the API client as a separate argument.
        this.app.getApiClient().getUserFavorites(favoritesOnly, getRequestCallBack2, getRequestCallBack);
    }

    // The loads above under the names the community page uses.

    public void refreshChannels() {
        this.loadCourses();
    }

    public void refreshSocialGroups() {
        this.loadPosts();
    }

    public void refreshInbox() {
        // refreshInbox reloads channel invites through loadUsers; the inbox counter is reloaded by
        // refreshUnreadCounters instead.
        this.loadUsers();
    }

    public void refreshUnreadCounters() {
        this.loadUnreadCount();
    }
}

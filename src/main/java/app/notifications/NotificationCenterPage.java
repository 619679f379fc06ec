/*
 * Shows the user's notifications in a pull-to-refresh list narrowed by a filter bar, and routes a
 * tapped notification to the page or action that matches its type. Each refresh rebuilds the
 * category list and the type-to-category map from app state, then refreshes the paging adapter,
 * which reloads the whole notification snapshot as one page. A pull-to-refresh first asks the
 * service manager for new data, while model events and the initial setup refresh from what is
 * already held. All notifications are marked read when the page is removed or the user logs out.
 */
package app.notifications;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.account.AccountListenerAdapter;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.campus.links.CampusLinkListPage;
import app.content.MainActivityController;
import app.events2.SocialEventAdapter;
import app.listing.PagingListAdapter;
import app.notification.NotificationItem;
import app.resources2.DrawableIds;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ItemClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.PullToRefreshListViewContainer;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.studentlifemobileapi.resource.CampusLink;
import com.jalladex.studentlifemobileapi.resource.UserNotification;
import com.jalladex.studentlifemobileapi.resource.UserNotificationCategory;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.BasePage2;
import com.jalladex.view.uicomponents.uiblock.UIBUserNotification;
import com.jalladex.view.uicomponents.uiblock.UIBlocksContainer;

import notificationsettings.NotificationSettingsPage;

import tuple.SimplePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationCenterPage extends BasePage2 {
    /**
     * Package-private category list, refilled in place by rebuildCategoryMap.
     */
    final List<UserNotificationCategory> categories = new ArrayList<>();
    /**
     * Maps each notification type code to its category; item views read this same map object, so
     * rebuilding it in place updates what they see.
     */
    private final Map<Integer, UserNotificationCategory> notificationTypeToCategory = new HashMap<>();
    private PullToRefreshListViewContainer pullToRefreshContainer;
    private NotificationFilterBar filterBar;
    private PagingListAdapter notificationListAdapter;
    private boolean refreshRequested = false;
    
    public NotificationCenterPage(MainViewController mainView) {
        super(mainView);
    }
    
    /**
     * Null or unknown types get the "other" label, and any range type gets the shared range label.
     * Each listed code has its own string, and 111 and 113 share one. A known type that is neither
     * a range type nor listed returns null, so callers must handle null.
     */
    public static String describeNotificationType(final Context context, final UserNotification n) {
        if (n != null && NotificationItem.knownTypes.contains(n.notification_type)) {
            if (NotificationItem.rangeTypes.contains(n.notification_type)) {
                return context.getString(ResourceIds2.notification_type_range_label);
            }
            final int notificationType = n.notification_type;
            if (5 == notificationType) {
                return context.getString(ResourceIds2.notification_type_5_label);
            } else if (6 == notificationType) {
                return context.getString(ResourceIds2.notification_type_6_label);
            } else if (7 == notificationType) {
                return context.getString(ResourceIds2.notification_type_7_label);
            } else if (8 == notificationType) {
                return context.getString(ResourceIds2.notification_type_8_label);
            } else if (101 == notificationType) {
                return context.getString(ResourceIds2.notification_type_101_label);
            } else if (102 == notificationType) {
                return context.getString(ResourceIds2.notification_type_102_label);
            } else if (110 == notificationType) {
                return context.getString(ResourceIds2.notification_type_110_label);
            } else if (111 == notificationType || 113 == notificationType) {
                return context.getString(ResourceIds2.notification_type_111_113_label);
            } else if (112 == notificationType) {
                return context.getString(ResourceIds2.notification_type_112_label);
            } else if (114 == notificationType) {
                return context.getString(ResourceIds2.notification_type_114_label);
            } else if (701 == notificationType) {
                return context.getString(ResourceIds2.notification_type_701_label);
            }
            return null;
        }
        return context.getString(ResourceIds2.notification_type_other_label);
    }
    
    /**
     * The rebuild ends in an adapter refresh, so it is posted to the UI thread.
     */
    private void refreshOnUiThread() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                rebuildCategoryMap();
            }
        });
    }
    
    /**
     * Rebuilds from scratch so categories no longer in app state disappear. If a type appears in
     * several categories, the last category in list order wins, because put overwrites.
     */
    private void rebuildCategoryMap() {
        categories.clear();
        categories.addAll(controller.getAppState().getNotificationState().getCategories());
        notificationTypeToCategory.clear();
        for (UserNotificationCategory category : categories) {
            for (Integer notificationType : category.notification_types) {
                notificationTypeToCategory.put(notificationType, category);
            }
        }
        this.notificationListAdapter.refresh();
    }
    
    /**
     * Scrolls to the top and empties the adapter before refreshing, so rows from the previous
     * filter are not shown while the new list loads.
     */
    void clearAndRefresh() {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override public void run() {
                pullToRefreshContainer.getListView().setSelection(0);
                notificationListAdapter.clear();
                notificationListAdapter.notifyDataSetChanged();
                
                refreshUI();
            }
        });
    }
    
    /**
     * Opens the notification settings page and ends the button animation right away.
     */
    @Override protected void actionFiltersButton(final ActionCallback endAnimationCallback) {
        openPage(new NotificationSettingsPage(mainView));
        endAnimationCallback.execute();
    }
    
    @Override public Screen getAnalyticsCurrentContext() {return Screen.NOTIFICATION_CENTER;}
    
    @Override protected int getLayoutID() {return LayoutIds.notification_center_page;}
    
    @Override protected int getTitleStringResId() {return ResourceIds2.notifications_title;}
    
    /**
     * Adds the friend-request type with id -2 to the viewed list.
     */
    @Override protected void getViewedNotification(List typesAndIds) {
        typesAndIds.add(new SimplePair(NotificationHelper.NotificationType.USER_FRIEND_REQUEST, Long.valueOf(-2L)));
    }
    
    /**
     * Order matters: the filter bar exists before the adapter, whose footer and loading read it,
     * and the adapter exists before any listener that can call refreshUI. The final refreshUI does
     * the first load.
     */
    @Override protected void initComponents(View view) {
        filterBar = new NotificationFilterBar(controller, this, view);
        
        pullToRefreshContainer = (PullToRefreshListViewContainer)view.findViewById(ResourceIds.fragment_notification_pull_to_refresh_container);
        notificationListAdapter = createListAdapter(pullToRefreshContainer);
        
        pullToRefreshContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                // This flag makes refreshUIImpl ask the server first; every other refresh uses the
                // data already held.
                refreshRequested = true;
                refreshUI();
            }
        });
        pullToRefreshContainer.setAdapter(notificationListAdapter);
        pullToRefreshContainer.getListView().setOnItemClickListener(createItemClickListener(pullToRefreshContainer.getListView()));
        
        addModelListener(new SocialEventAdapter() {
            @Override public void onEvent(NotificationItem item) {
                // Only event type 201 refreshes the list; other event types are ignored here.
                if (item.type == 201) {
                    refreshUI();
                }
            }
            
            @Override public void onStop() {
                refreshUI();
            }
            
            // The notification categories were stored (they may arrive after the list): the
            // filter chips and row labels follow them.
            @Override public void onComplete() {
                refreshUI();
            }
        });
        addActivityListener(new AccountListenerAdapter() {
            @Override public void onLoginChanged(boolean newState) {
                // Logging out marks every notification read.
                if (!newState) {
                    markNotificationsRead();
                }
            }
        });
        refreshUI();
    }
    
    /**
     * Rows whose item is not a UserNotification are ignored.
     */
    private ItemClickListener createItemClickListener(final ListView lv) {
        return new ItemClickListener(AnalyticsAction.ROW_SELECTION) {
            @Override protected void onItemClickImpl(AdapterView<?> parent, View v, int pos, long id, ActionCallback endAnimationCallback) {
                final Object obj = lv.getItemAtPosition(pos);
                if (!(obj instanceof UserNotification)) return;
                
                final UserNotification n = (UserNotification)obj;
                handleNotificationClick(controller, n);
            }
        };
    }
    
    /**
     * The filter bar gets the back press first; the page's default handling runs only when the bar
     * does not take it.
     */
    @Override public boolean interceptBackButtonAction() {
        if (filterBar.handleBackPress()) return true;
        return super.interceptBackButtonAction();
    }
    
    /**
     * On a user pull, the rebuild and andThen wait for the service refresh callback, and the flag
     * is reset there, so one pull causes one server refresh. In both branches andThen runs right
     * after the rebuild is posted, not after the rebuild has finished.
     */
    @Override protected void refreshUIImpl(Runnable andThen) {
        if (refreshRequested) {
            controller.getServiceManager().requestRefresh(new Runnable() {
                @Override public void run() {
                    refreshRequested = false;
                    refreshOnUiThread();
                    andThen.run();
                }
            });
        } else {
            refreshOnUiThread();
            andThen.run();
        }
    }
    
    /**
     * Passes the snapshot to the filter bar's applyFilter and returns a new list holding the
     * snapshot's contents as they are after that call.
     */
    private List loadNotificationList() {
        final ArrayList res = new ArrayList<>();
        final List notifications = controller.getServiceManager().getNotificationsSnapshot();
        filterBar.applyFilter(notifications);
        if (!notifications.isEmpty()) {
            res.addAll(notifications);
        }
        return res;
    }
    
    private PagingListAdapter createListAdapter(PullToRefreshListViewContainer pullToRefreshContainer) {
        // The page size is Integer.MAX_VALUE, so one fetchRange receives the whole filtered list.
        // The helpers below give every row id 0 and report no row as known.
        return new PagingListAdapter(controller.getActivity(), pullToRefreshContainer) {
            @Override protected long getRowId(Object obj) {return getNotificationId((UserNotification)obj);}
            @Override protected boolean isKnown(Object obj) {return isKnownNotification((UserNotification)obj);}
            
            @Override protected void fetchRange(int start, int end, Runnable onSuccess, Runnable onError) {
                finishLoad(start, end, onSuccess, onError, loadNotificationList());
            }
            
            @Override protected View createItemView(int position, Object obj, ViewGroup parent, View recycle) {
                return createNotificationItemView(position, (UserNotification)obj, parent, recycle);
            }
            
            // The empty-list message differs depending on whether a filter is active.
            @Override protected View createFooterView() {
                final int msg = filterBar.isFiltered()
                        ? ResourceIds2.no_filtered_notifications
                        : ResourceIds2.no_notifications;
                return PagingListAdapter.createMessageView(controller.getActivity(), DrawableIds.no_notifications_icon, controller.getActivity().getString(msg), null, null);
            }
            
            @Override protected int getPageSize() {
                return Integer.MAX_VALUE;
            }
            
            // Reuses the recycled view through the view holder and passes the live
            // type-to-category map so each row can show its category.
            private View buildItemView(UserNotification notif, View recycle) {
                return UIBlocksContainer.getAsViewHolder(controller.getActivity(),
                        new UIBUserNotification.Params(controller.getActivity())
                                .setNotificationCategoriesMap(notificationTypeToCategory)
                                .setUserNotification(notif),
                        recycle
                )
                        .getInflatedView();
            }
            
            protected View createNotificationItemView(int position, UserNotification notif, ViewGroup parent, View recycle) {
                return buildItemView(notif, recycle);
            }
            
            protected long getNotificationId(UserNotification notif) {
                return 0L;
            }
            
            protected boolean isKnownNotification(UserNotification notif) {
                return false;
            }
        };
    }
    
    /**
     * Marks the notification read before routing. Types 301 and 302, range types and unknown types
     * open the attached campus link, or the detail page when there is none. Type -3 shows the
     * rating prompt. Every other type goes to the controller's generic handler. Being static, it
     * can be called without a page instance.
     */
    public static void handleNotificationClick(final MainActivityController controller, final UserNotification notification) {
        controller.getServiceManager().markNotificationRead(notification.id);
        
        final MainViewController mainView = controller.getPageNavigator();
        final int type = notification.notification_type;
        if (type == 301
                || type == 302
                || NotificationItem.rangeTypes.contains(type)
                || !NotificationItem.knownTypes.contains(type)
        ) {
            final CampusLink link = notification.data_obj;
            if (link == null) {
                mainView.openPage2(new NotificationDetailPage(mainView, notification));
            } else {
                CampusLinkListPage.openLink(mainView, link);
            }
            // The notification type is sent as the event's value.
            MainActivityController.sendAnalyticsEvent(controller.getActivity(), Screen.NOTIFICATION_CENTER, AnalyticsAction.USER_NOTIFICATION_CLICK, (long)notification.notification_type);
        } else if (type == -3) {
            controller.getCalendarController().showInitialPrompt();
            MainActivityController.sendAnalyticsEvent(controller.getActivity(), Screen.NOTIFICATION_CENTER, AnalyticsAction.APP_RATING_INITIAL_PROMPT, null);
        } else {
            controller.handleNotificationClick(new NotificationItem(notification), false, false);
        }
    }
    
    /**
     * Marks all notifications read through the service manager.
     */
    private void markNotificationsRead() {
        controller.getServiceManager().markAllRead();
    }
    
    /**
     * Leaving the page marks everything read.
     */
    @Override public void viewRemoved() {
        super.viewRemoved();
        markNotificationsRead();
    }
}

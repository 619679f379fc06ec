package com.jalladex.view;

import android.view.View;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.community.CommunityDetailPage;
import app.content.MainActivityController;
import app.data.SchoolConfigState;
import app.events2.SocialEventAdapter;
import app.events2.SocialEventListener;
import app.favorites.HomePage;
import app.inbox.InboxPage;
import app.model2.ProfilePage;
import app.notifications.NotificationCenterPage;
import app.resources2.DrawableIds;
import app.resources2.ResourceIds;
import campusguide.CampusGuidePage;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.view.page.SubPage;
import lifecycle.Lifecycle;
import lifecycle.NoOpLifecycle;
import ui.listener.AbstractPageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tabs used to manage the tabs of the main view.
 *
 * Since there are two different bottom tab bars, this class can be attached to either of them.
 */
class MainViewBottomTabs {

    //Parent controllers
    private final MainViewController mainView;
    private final MainActivityController controller;

    //Root view containing all tabs
    private final View tabsView;

    //The tabs
    private final MainViewBottomTab homeTab;
    private final MainViewBottomTab campusTab;
    private final MainViewBottomTab feedTab;
    private final MainViewBottomTab notificationsTab;
    private final MainViewBottomTab profileTab;

    //Listeners
    private final SocialEventListener tabCallbacks;
    private final AbstractPageListener tabSessionListener;
    private final Lifecycle tabSyncListener;


    private Class selectedTabClass = null;


    /**
     * @param mainView  The parent controller for this root view
     * @param viewIndex The id of the root view: ResourceIds.tabBar or ResourceIds.tabBarTablet
     */
    MainViewBottomTabs(MainViewController mainView, final int viewIndex) {
        // The tab bar is looked up in the activity, so setContentView must already have run.
        // viewIndex is a view id, not a position.
        this.mainView = mainView;
        this.controller = mainView.getController();
        this.tabsView = controller.getActivity().findViewById(viewIndex);


        //Create the home tab
        homeTab = (MainViewBottomTab) tabsView.findViewById(ResourceIds.homeTab);
        homeTab.setOnClickListener(new ClickListener(AnalyticsAction.HOME_MAIN_TAB) {
            @Override
            public void onClickImpl(View v, ActionCallback onDoneCallback) {
                navigateToTab(HomePage.class, onDoneCallback);
            }
        });

        //Create the campus tab
        campusTab = (MainViewBottomTab) tabsView.findViewById(ResourceIds.campusTab);
        campusTab.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_GUIDE_TAB) {
            @Override
            public void onClickImpl(View v, ActionCallback onDoneCallback) {
                navigateToTab(CampusGuidePage.class, onDoneCallback);
            }
        });

        //Create the feed tab
        feedTab = (MainViewBottomTab) tabsView.findViewById(ResourceIds.feedTab);
        // The feed tab starts hidden. It is shown only once the posted updateTabVisibility finds
        // isFeedTabVisible true.
        feedTab.setVisibility(View.GONE);
        feedTab.setOnClickListener(new ClickListener(AnalyticsAction.CAMPUS_FEED_TAB) {
            @Override
            public void onClickImpl(View v, ActionCallback onDoneCallback) {
                SchoolConfigState schoolConfig = controller.getAppState().getSchoolConfig();
                // This uses the same condition as updateFeedBadge. With feed or community enabled
                // the tab opens CommunityDetailPage, otherwise InboxPage.
                Class pageClass = (schoolConfig.isGroupWallEnabled() || schoolConfig.isChannelWallEnabled()) ? CommunityDetailPage.class : InboxPage.class;
                navigateToTab(pageClass, onDoneCallback);
            }
        });

        //Create the notification tab
        notificationsTab = (MainViewBottomTab) tabsView.findViewById(ResourceIds.notificationsTab);
        notificationsTab.setOnClickListener(new ClickListener(AnalyticsAction.NOTIFICATIONS_TAB) {
            @Override
            public void onClickImpl(View v, ActionCallback onDoneCallback) {
                navigateToTab(NotificationCenterPage.class, onDoneCallback);
            }
        });

        //Create the profile tab
        profileTab = (MainViewBottomTab) tabsView.findViewById(ResourceIds.profileTab);
        // The profile icon variant is chosen once here. A later settings change does not switch
        // it.
        if (controller.getSettingsService().useAlternateProfileIcons())
            profileTab.setTabStateIcons(DrawableIds.profileTabIconDefault, DrawableIds.profileTabIconSelected);
        profileTab.setOnClickListener(new ClickListener(AnalyticsAction.PROFILE_TAB) {
            @Override
            public void onClickImpl(View v, ActionCallback onDoneCallback) {
                navigateToTab(ProfilePage.class, onDoneCallback);
            }
        });


        //Create the listeners and attach them
        tabCallbacks = new SocialEventAdapter() {
            @Override
            public void onClear() {
                updateFeedBadge();
            }

            @Override
            public void onStop() {
                updateFeedBadge();
                updateNotificationsBadge();
            }

            @Override
            public void onResume() {
                updateTabVisibility();
            }

            @Override
            public void onRefreshRequested() {
                updateMessagesBadge();
            }
        };
        tabSessionListener = new AbstractPageListener() {
            @Override
            public void onRefresh() {
                // Login state 1 is ignored. Every other state refreshes the messages badge and the
                // tab visibility.
                if (controller.getAuthService().getLoginState() == 1)
                    return;
                updateMessagesBadge();
                updateTabVisibility();
            }
        };
        tabSyncListener = new NoOpLifecycle() {
            @Override
            public void onResume() {
                updateTabVisibility();
            }
        };

        controller.getAppState().addListener(tabCallbacks);
        controller.getAuthService().addListener(tabSessionListener);
        controller.getSettingsService().addListener(tabSyncListener);


        //Then set up the tabs to their data
        updateMessagesBadge();
        updateFeedBadge();
        updateNotificationsBadge();
        // The badges are set immediately, while the visibility update is posted to the UI thread.
        // updateTabHiding needs pagesContainer to be assigned already.
        updateTabVisibility();
        updateTabHiding();
    }


    /* VISIBILITY METHOD */

    /**
     * Method triggered when the tab is pressed, to navigate to the root of that page.
     */
    private void navigateToTab(Class page, ActionCallback onDoneCallback) {
        // Pressing the selected tab only closes sub pages, and only when a SubPage is on top. The
        // campus guide always opens. Other pages open only when checkAndPromptLogin() returns
        // false. selectedTabClass is updated by setSelectedTab through the root page change
        // callback, not here. onDoneCallback runs in every case.
        if (selectedTabClass == page) {
            //If we are on the same tab, we should close the sub pages so that only the root page remains
            if (mainView.getPagesContainer().getTopPage() instanceof SubPage)
                mainView.pagesContainer.closeSubPages();
        } else if (page == CampusGuidePage.class || !controller.checkAndPromptLogin()) {
            //Pages other than the campus guide are only opened when checkAndPromptLogin() returns false

            //If it's the same page, do nothing. Otherwise, open the required page
            if (selectedTabClass == page)
                return;
            else if (page == HomePage.class)
                mainView.openPage2(new HomePage(mainView));
            else if (page == CampusGuidePage.class)
                mainView.openPage2(new CampusGuidePage(mainView));
            else if (page == CommunityDetailPage.class)
                mainView.openPage2(new CommunityDetailPage(mainView));
            else if (page == InboxPage.class)
                mainView.openPage2(new InboxPage(mainView));
            else if (page == NotificationCenterPage.class)
                mainView.openPage2(new NotificationCenterPage(mainView));
            else if (page == ProfilePage.class)
                mainView.openPage2(new ProfilePage(mainView));
        }

        //The callback needs to be called whenever the tab was pressed, no matter what happened before
        onDoneCallback.execute();
    }


    /* MANAGEMENT */

    /**
     * Update the amount/visibility of the unread counter on the campus tab.
     * Called in particular when logging in and out.
     */
    private void updateMessagesBadge() {
        // Login state 2 forces a count of 0. This badge is shown on the campus tab.
        int unreadChats = controller.getAuthService().getLoginState() == 2 ?
                0 : controller.getAppState().getSocialState().getAnnouncementsCounter();
        campusTab.setUnreadCounter(controller.getActivity(), unreadChats);
    }

    /**
     * Update the amount/visibility of the notifications around the feed tab
     */
    private void updateFeedBadge() {
        SchoolConfigState schoolConfig = controller.getAppState().getSchoolConfig();
        int availableCount = (schoolConfig.isGroupWallEnabled() || schoolConfig.isChannelWallEnabled())
                ? controller.getAppState().getSocialState().getUnreadWallNotificationsCounter() : 0;
        // The extra count is added even when feed and community are both off. For example, unread
        // 4 and extra 3 give 7. With both off, the same values give 0 + 3 = 3.
        int activeCount = schoolConfig.isChatEnabled() ? (availableCount + controller.getAppState().getSocialState().getInboxCounter()) : availableCount;
        feedTab.setUnreadCounter(controller.getActivity(), activeCount);
    }

    /**
     * Update the amount/visibility of the notifications around the notification tab
     */
    private void updateNotificationsBadge() {
        // No user means a count of 0.
        int unreadNotifications = controller.getAuthService().getCurrentUser() == null ?
                0 : controller.getAppState().getSocialState().getNewNotificationsCounter();
        notificationsTab.setUnreadCounter(controller.getActivity(), unreadNotifications);
    }

    /**
     * Update the visibility of the tabs, called in particular after updating the configuration
     */
    private void updateTabVisibility() {
        // This is posted to the UI thread because its callers include listeners. Only the feed tab
        // depends on the config. The profile tab's visibility is never changed here.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SchoolConfigState schoolConfig = controller.getAppState().getSchoolConfig();
                homeTab.setVisibility(View.VISIBLE);
                campusTab.setVisibility(View.VISIBLE);
                if (schoolConfig.isSocialEnabled())
                    feedTab.setVisibility(View.VISIBLE);
                else
                    feedTab.setVisibility(View.GONE);
                notificationsTab.setVisibility(View.VISIBLE);
            }
        });
    }

    /* PUBLIC METHOD */

    public View getTabsView() {
        return tabsView;
    }

    /**
     * Method called to unregister listeners used to manage the bottom tabs
     */
    public void unregisterListeners() {
        controller.getAppState().removeListener(tabCallbacks);
        controller.getAuthService().removeListener(tabSessionListener);
        controller.getSettingsService().removeListener(tabSyncListener);
        // The container has a single page change listener shared by both bars. Clearing it from
        // either bar stops updates for both.
        mainView.pagesContainer.setPageChangeListener(null);
    }

    void setSelectedTab(Class rootPageClass) {
        // Setting the same class again does nothing.
        if (selectedTabClass != rootPageClass) {
            this.selectedTabClass = rootPageClass;

            List<MainViewBottomTab> tabs = new ArrayList<>();

            tabs.add(homeTab);
            tabs.add(campusTab);
            tabs.add(feedTab);
            tabs.add(notificationsTab);
            tabs.add(profileTab);

            if (rootPageClass == HomePage.class) {
                homeTab.setSelectedRendering(true);
                tabs.remove(homeTab);
            } else if (rootPageClass == CampusGuidePage.class) {
                campusTab.setSelectedRendering(true);
                tabs.remove(campusTab);
            } else if (rootPageClass == CommunityDetailPage.class || rootPageClass == InboxPage.class) {
                // The feed tab is selected for both CommunityDetailPage and InboxPage, matching
                // the two pages its click can open.
                feedTab.setSelectedRendering(true);
                tabs.remove(feedTab);
            } else if (rootPageClass == NotificationCenterPage.class) {
                notificationsTab.setSelectedRendering(true);
                tabs.remove(notificationsTab);
            } else if (rootPageClass == ProfilePage.class) {
                profileTab.setSelectedRendering(true);
                tabs.remove(profileTab);
            }

            // A class that matches no tab leaves every tab deselected.
            for (MainViewBottomTab tab : tabs)
                tab.setSelectedRendering(false);
        }
    }

    /**
     * The tabs keep the automatic accessibility importance while at most one page is open;
     * as soon as more pages are stacked, they and their descendants are hidden from accessibility.
     */
    void updateTabHiding() {
        // A size of 0 or 1 gives AUTO. Two or more pages give NO_HIDE_DESCENDANTS.
        AccessibilityHelper.Importance importanceTabsAndNavBar =
                (mainView.pagesContainer.getPagesList().size() <= 1 ? AccessibilityHelper.Importance.AUTO :
                AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS);

        AccessibilityHelper.setImportance(homeTab, importanceTabsAndNavBar);
        AccessibilityHelper.setImportance(campusTab, importanceTabsAndNavBar);
        AccessibilityHelper.setImportance(feedTab, importanceTabsAndNavBar);
        AccessibilityHelper.setImportance(notificationsTab, importanceTabsAndNavBar);
        AccessibilityHelper.setImportance(profileTab, importanceTabsAndNavBar);
    }
}

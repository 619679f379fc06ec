package com.jalladex.view;

import android.view.View;

import app.accessibility.AccessibilityHelper;
import app.account.AccountListener;
import app.account.AccountListenerAdapter;
import app.action.ActionContext;
import app.analytics.AnalyticsAction;
import app.analytics.Screen;
import app.content.MainActivityController;
import app.data.StateManager;
import app.events2.SocialEventAdapter;
import app.favorites.HomePage;
import app.format.FontUtils;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.onboarding.OnboardingStepPage;
import app.registration.RegistrationPage;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.resources2.WhiteLabelConfig;
import app.settings.TermsAcceptancePage;
import campusguide.CampusGuidePage;
import campusguide.EmergencyNotificationPage;
import com.jalladex.androidutils.view.uicomponents.ViewSizeWatcher;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.studentlifemobileapi.resource.AppConfiguration;
import com.jalladex.studentlifemobileapi.resource.School;
import com.jalladex.studentlifemobileapi.resource.User;
import com.jalladex.view.page.BasePage;
import com.jalladex.view.page.BasePage2;
import com.jalladex.view.page.attendance.RatingPage;
import lifecycle.NoOpLifecycle;
import login.LoginPage;
import ui.listener.AbstractPageListener;
import welcome.WelcomePage;

import java.util.ArrayList;

/**
 * Controller for the main view of the activity.
 *
 * It takes care of the components of the main view:
 * - The main element of the activity, which is MainViewPagesContainer, the container of all pages
 * - The loading indicator
 * - The two bottom tab bars (MainViewBottomTabs)
 */
public class MainViewController {

    private final MainActivityController controller;

    private final LoadingIndicator loadingIndicator;

    //The container of pages
    final MainViewPagesContainer pagesContainer;

    //Primary and secondary tab bar. At most one of them is visible.
    private final MainViewBottomTabs primaryTabs;
    private final MainViewBottomTabs secondaryTabs;

    //Listeners
    private final SocialEventAdapter sessionListener;
    private final AccountListener visibilityListener;
    private final AbstractPageListener dataListener;
    private final NoOpLifecycle syncListener;

    /**
     * The order of steps matters. The layout is set before any view lookup. pagesContainer is
     * assigned before the tab bars are built, because their constructor calls updateTabHiding,
     * which reads it. The tabs exist before the page change listener is installed, because its
     * callbacks use them. All listeners are attached before showInitialPage runs.
     */
    public MainViewController(MainActivityController controller) {
        this.controller = controller;

        //Create and initialize loading indicator
        loadingIndicator = new LoadingIndicator(controller.getActivity());

        //Initialize views
        controller.getActivity().setContentView(LayoutIds.mainLayout);

        //Ask the loading indicator to find its views
        loadingIndicator.findViews();

        //Find the activity views that still need to be found
        pagesContainer = (MainViewPagesContainer) controller.getActivity().findViewById(ResourceIds.pagesContainer);

        //Create the bottom tabs
        primaryTabs = new MainViewBottomTabs(this, ResourceIds.tabBar);
        // Both bars are always built and both register their own listeners. updateTabsVisibility
        // decides which one is shown.
        secondaryTabs = new MainViewBottomTabs(this, ResourceIds.tabBarTablet);

        //Ask the pages container to warn us of any change on the pages
        pagesContainer.setPageChangeListener(new MainViewPagesContainer.PageChangeListener() {
            // Each change of top page refreshes the accessibility hiding of both bars and records
            // the page in the app state.
            @Override
            public void onTopPageChanged(BasePage page) {
                //When we change the page that is on top
                primaryTabs.updateTabHiding();
                secondaryTabs.updateTabHiding();

                ((StateManager) MainViewController.this.controller.getAppState()).registerPage(page);
            }

            // Both bars track the root page, so the hidden bar already shows the right selection
            // when a resize makes it visible.
            @Override
            public void onRootPageChanged(Class rootPageClass) {
                //When we change the root page
                primaryTabs.setSelectedTab(rootPageClass);
                secondaryTabs.setSelectedTab(rootPageClass);
            }

            @Override
            public void onPagesChanged() {
                primaryTabs.updateTabHiding();
                secondaryTabs.updateTabHiding();
            }
        });

        // Fonts are applied to the pages container's view tree once, after the container is found.
        FontUtils.applyFonts(controller.getActivity(), pagesContainer);


        //Create listeners for data, session and visibility

        sessionListener = new SocialEventAdapter() {
            // An onboarding state change and an onboarding data change both advance onboarding,
            // passing true.
            @Override
            public void onLoadStarted() {
                OnboardingStepPage.showNextPage(MainViewController.this, true);
            }

            @Override
            public void onRetry() {
                // A pending notice that arrives while the app runs goes through pushPage, so it is
                // tracked as an automatic page open.
                MainViewController.this.showRatingPrompt(false);
            }

            @Override
            public void onUserChanged() {
                OnboardingStepPage.showNextPage(MainViewController.this, true);
            }

            @Override
            public void onResume() {
                TermsAcceptancePage.showIfNeeded(MainViewController.this);
            }
        };
        controller.getAppState().addListener(sessionListener);

        //The visibility listener is called when the application goes to the foreground or the background
        visibilityListener = new AccountListenerAdapter() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                //Visible: true if the application is active (true) or not (false)
                BasePage topPage = pagesContainer.getTopPage();

                // topPage is read once and used by both branches. When going to the background
                // with no page open, the analytics context sent is null.
                if (visible) {
                    pagesContainer.focusAccessibility();

                    MainActivityController.sendAnalyticsEvent(MainViewController.this.controller.getActivity(), Screen.BACKGROUND, AnalyticsAction.ACTIVE_FROM_BACKGROUND, 3L);
                } else {
                    MainActivityController.sendAnalyticsEvent(MainViewController.this.controller.getActivity(), topPage == null ? null : topPage.getAnalyticsCurrentContext(), AnalyticsAction.INACTIVE_TO_BACKGROUND, null);
                }

                //When the application gets into foreground
                if (visible) {
                    // The whole foreground refresh is skipped while no page is open.
                    if (topPage != null) {
                        AccessibilityHelper.updateEnabled(MainViewController.this.controller.getActivity());
                        primaryTabs.updateTabHiding();
                        secondaryTabs.updateTabHiding();

                        //When we get into foreground, ensure that all pages are hidden from accessibility, except for the top page.
                        ArrayList<BasePage> pages = new ArrayList<>(pagesContainer.getPagesList());
                        // The loop starts at 1, so the first entry of the list, which the comment
                        // above treats as the top page, keeps its accessibility visibility. It
                        // iterates a copy of the container's list.
                        for (int i = 1; i < pages.size(); i++)
                            BasePage.setVisibleToAccessibility(pages.get(i), false);

                        // The top page is told it is displayed again before the rating and terms
                        // prompts run.
                        topPage.viewDisplayed(true);

                        RatingPage.promptForForcedRatingIfNeeded(MainViewController.this);

                        TermsAcceptancePage.showIfNeeded(MainViewController.this);
                    }
                }

            }
        };
        controller.getActivity().addVisibilityListener(visibilityListener);

        // Accessibility state is computed at startup as well as on each return to the foreground.
        AccessibilityHelper.updateEnabled(controller.getActivity());
        pagesContainer.focusAccessibility();


        //Register a change so when the view size changes, the tabs will exchange their visibility
        new ViewSizeWatcher(pagesContainer) {
            @Override
            protected void viewSizeChanged(int containerMainWidth, int containerMainHeight) {
                updateTabsVisibility();
            }
        };
        // Before the first layout pass the measured width is 0, so this first call shows the
        // primary bar, unless both are hidden. The size watcher corrects this once the container
        // is measured.
        updateTabsVisibility();


        //Create a data listener
        dataListener = new AbstractPageListener() {
            @Override
            public void onStart() {
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The resumed check runs on the UI thread when the runnable executes, so
                        // no toast appears while the activity is paused.
                        if (controller.getActivity().isResumed())
                            UiUtils.toastOnUiThreadById(controller.getActivity(), ResourceIds2.resourceId2131821520);
                    }
                });
            }

            @Override
            public void onStop() {
                TermsAcceptancePage.showIfNeeded(MainViewController.this);
            }

            @Override
            public void onDestroy() {
                MainViewController.this.controller.showInfoPage();
            }

            @Override
            public void onDataChanged(int errorCode, Object errorObj) {
                // The error dialog runnable is queued before the navigation runnable below.
                showErrorForCode(errorCode, errorObj);

                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A LoginPage on top is left in place. Otherwise the campus guide is
                        // opened first and the welcome page second, so the welcome page lands
                        // above it.
                        if (!(pagesContainer.getTopPage() instanceof LoginPage)) {
                            openPage2(new CampusGuidePage(MainViewController.this));
                            openPage2(new WelcomePage(MainViewController.this));
                        }
                    }
                });
            }

            @Override
            public void onRefresh() {
                // Login state 0 resets the root to the campus guide, unless a LoginPage is on top
                // (a refused sign-in, typed again there), and state 2 advances onboarding. The tab
                // bar, hidden from a logged-out user, follows every change.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTabsVisibility();
                    }
                });
                if (MainViewController.this.controller.getAuthService().getLoginState() == 0) {
                    controller.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!(pagesContainer.getTopPage() instanceof LoginPage))
                                setRootPage(new CampusGuidePage(MainViewController.this));
                        }
                    });
                } else if (MainViewController.this.controller.getAuthService().getLoginState() == 2)
                    OnboardingStepPage.showNextPage(MainViewController.this, true);
            }

            @Override
            public void onClear() {
                MainViewController.this.controller.showUnavailableError();
            }
        };
        controller.getAuthService().addListener(dataListener);

        //Create a settings sync listener
        syncListener = new NoOpLifecycle() {
            @Override
            public void onResume() {
                // Settings changes are moved to the UI thread because updateTabsVisibility changes
                // view visibility.
                controller.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateTabsVisibility();
                    }
                });
            }
        };
        controller.getSettingsService().addListener(syncListener);


        //Now that we have attached listeners, we can really open the initial page.
        showInitialPage();
    }

    private void showInitialPage() {
        User user = controller.getAuthService().getCurrentUser();
        // With no user, the welcome flow is shown when the school is missing or not yet confirmed.
        // A logged-out user with a confirmed school falls through to the campus guide.
        if (user == null && (controller.getAppState().getSchoolConfig().getSchool() == null
                || !controller.getSettingsService().isSchoolConfirmed())) {
            openPage2(new CampusGuidePage(this));
            openPage2(new WelcomePage(this));
            return;
        }

        // getSchoolConfig() is used without a null check. A null AppConfiguration leads to the
        // campus guide.
        AppConfiguration config = controller.getAppState().getSchoolConfig().getAppConfiguration();
        if (user != null && config != null && config.is_home_default_tab) {
            openPage2(new HomePage(this));
            return;
        }

        openPage2(new CampusGuidePage(this));
    }


    private void showErrorForCode(final int errorCode, final Object errorObj) {
        final MainActivity activity = controller.getActivity();

        // Login state is read on the calling thread, so the dialog reflects the state at the time
        // of the error, not when the runnable runs.
        final boolean loggedIn = controller.getAuthService().getCurrentUser() != null;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showErrorDialog(activity, errorCode, errorObj, loggedIn);
            }
        });
    }

    private void showErrorDialog(MainActivity activity, final int code, Object obj, boolean loggedIn) {
        // Only codes 1, 4, 5 and 6 are handled. Any other code shows nothing.
        switch (code) {
            case 4:
                controller.showErrorPage();
                return;
            case 5:
                UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131820791).setPositiveText(ResourceIds2.resourceId2131821605));
                return;
            case 6:
                School s0 = null;
                // errorObj is used only when it is a School. Anything else is treated as no
                // school.
                if (obj instanceof School)
                    s0 = (School) obj;

                final School selectedSchool = s0;
                // The button that opens the school's Android app is offered only when that school
                // has a non-empty app_url_android.
                if ((selectedSchool != null) && (!CommonUtils.isEmpty(selectedSchool.app_url_android))) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            // Anything thrown while opening the URL is printed and swallowed, so
                            // the dialog action never propagates an exception.
                            try {
                                controller.openUrlExternal(selectedSchool.app_url_android);
                            } catch (Throwable t) {
                                t.printStackTrace();
                            }
                        }
                    };

                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131820792)
                            .setPositiveText(ResourceIds2.resourceId2131821016).setCancelText(ResourceIds2.resourceId2131821605).setPositiveRunnable(runnable));
                } else {
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2.resourceId2131820792)
                            .setPositiveText(ResourceIds2.resourceId2131821605));
                }

                // This extra dialog is shown in addition to the one above. Its school text is
                // empty when no School was passed.
                if (WhiteLabelConfig.whiteLabelEnabled) {
                    String schoolInfo = selectedSchool == null ? "" : selectedSchool.name + " (" + selectedSchool.id + ")";
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage("Dev option message: " + schoolInfo));
                }
                return;
            case 1:
                // Logged-in users are offered the registration flow. Others are offered a password
                // reset for the stored user email.
                if (loggedIn) {
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity).setTitle(ResourceIds2.resourceId2131821115)
                            .setMessage(ResourceIds2.resourceId2131821114).setPositiveText(ResourceIds2.resourceId2131822166)
                            .setCancelText(ResourceIds2.resourceId2131820788).setPositiveRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    RegistrationPage.startRegistrationFlow(MainViewController.this);
                                }
                            }));
                } else {
                    UiUtils.showAlertDialog(new UiUtils.AlertBuilder(activity).setTitle(ResourceIds2.resourceId2131821274)
                            .setMessage(ResourceIds2.resourceId2131821119).setPositiveText(ResourceIds2.resourceId2131820615)
                            .setCancelText(ResourceIds2.resourceId2131821538).setPositiveRunnable(new Runnable() {
                                @Override
                                public void run() {
                                    LoginPage.requestPasswordReset(MainViewController.this.controller, MainViewController.this.controller.getUserEmail());
                                }
                            }));
                }
                return;
        }
    }


    private void showRatingPrompt(boolean startOfApp) {
        // Nothing happens when no notice is pending. At app start the page is opened without
        // analytics. Otherwise it is pushed and tracked.
        if (controller.getAppState().getSocialState().getEmergencyAnnouncement() != null) {
            if (startOfApp)
                openPage2(new EmergencyNotificationPage(this));
            else
                pushPage(new EmergencyNotificationPage(this));
        }
    }


    /**
     * Update the visibility of the bottom tabs
     */
    private void updateTabsVisibility() {
        // When the setting is on and no user is logged in, both bars are hidden. Otherwise exactly
        // one bar is visible.
        boolean hideTabsIfNotLoggedIn = controller.getSettingsService().hideTabsWhenLoggedOut();
        if (hideTabsIfNotLoggedIn && controller.getAuthService().getCurrentUser() == null) {
            secondaryTabs.getTabsView().setVisibility(View.GONE);
            primaryTabs.getTabsView().setVisibility(View.GONE);
        }
        else {
            // The threshold is 512dp in pixels. For example, at density 2.0 it is 1024px, so a
            // 1100px wide container shows the secondary bar.
            boolean isLargeSize = pagesContainer.getMeasuredWidth() > UiUtils.dpToPx(controller.getActivity(), 512f);
            secondaryTabs.getTabsView().setVisibility(isLargeSize ? View.VISIBLE : View.GONE);
            primaryTabs.getTabsView().setVisibility(isLargeSize ? View.GONE : View.VISIBLE);
        }
    }


    public MainActivityController getController() {
        return controller;
    }

    public BasePage findPage(Class pageClassToRemove) {
        return pagesContainer.findPage(pageClassToRemove);
    }

    public MainViewPagesContainer getPagesContainer() {
        return pagesContainer;
    }

    public LoadingIndicator getLoadingIndicator() {
        return loadingIndicator;
    }


    /* PROMPT */

    public void resumeMainPages() {
        // Startup prompts run in this order: pending notice, onboarding (passing false), forced
        // rating, terms.
        showRatingPrompt(true);
        OnboardingStepPage.showNextPage(MainViewController.this, false);
        RatingPage.promptForForcedRatingIfNeeded(MainViewController.this);
        TermsAcceptancePage.showIfNeeded(MainViewController.this);
    }

    /* LIFECYCLE */

    /**
     * Removes the listeners of the main view:
     * - sessionListener
     * - visibilityListener
     * - dataListener
     * - syncListener
     * then kills all pages and unregisters the listeners of the bottom tabs.
     */
    public void unregisterListeners() {
        // The same instances registered in the constructor must be removed, or they stay attached
        // to the services.
        controller.getAppState().removeListener(sessionListener);
        controller.getActivity().removeVisibilityListener(visibilityListener);
        controller.getAuthService().removeListener(dataListener);
        controller.getSettingsService().removeListener(syncListener);

        pagesContainer.killAllPages();

        //Don't forget to also remove the listeners of the bottom tabs
        primaryTabs.unregisterListeners();
        // Each bar also clears the container's page change listener, so after this neither bar
        // receives page updates.
        secondaryTabs.unregisterListeners();
    }


    /* RUNNABLE METHOD */

    /**
     * Shows a confirmation dialog running the given runnable, unless the pages container
     * intercepts or handles the back button.
     *
     * @param runOnConfirmation The runnable to run
     */
    public void runWithConfirmation(Runnable runOnConfirmation) {
        // handleBackButton is only called when interceptBackButton returned false. If either one
        // returns true, no dialog is shown and the runnable does not run.
        if (!pagesContainer.interceptBackButton() && !this.pagesContainer.handleBackButton())
            UiUtils.showAlertDialog(new UiUtils.AlertBuilder(controller.getActivity()).setMessage(ResourceIds2
                    .resourceId2131821141).setPositiveText(ResourceIds2.confirmButtonLabel)
                    .setCancelText(ResourceIds2.resourceId2131821538).setPositiveRunnable(runOnConfirmation));
    }


    /* NAVIGATION */

    /**
     * Opens a page in the pages container, on the UI thread.
     *
     * @param page The page to open
     */
    public void openPage2(final BasePage page) {
        // runOnUiThread runs the opening immediately when already on the UI thread and posts it
        // otherwise. No analytics event is sent.
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pagesContainer.openPage(page);
            }
        });
    }

    /**
     * Opens a page in the pages container and tracks it as an automatic page open.
     *
     * @param page The page to open
     */
    public void pushPage(BasePage page) {
        pushPageWithTiming(page, null);
    }

    /**
     * Opens a page in the pages container and tracks it as an automatic page open.
     *
     * @param page   The page to open
     * @param timing The timing sent with the analytics event, may be null
     */
    public void pushPageWithTiming(final BasePage page, final Long timing) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The default context is read before and after openPage, so the event carries the
                // context the user came from and the one reached.
                ActionContext fromContext = controller.getDefaultAnalyticsContext();

                pagesContainer.openPage(page);

                ActionContext context = controller.getDefaultAnalyticsContext();
                controller.trackEvent(controller.getActivity(), fromContext, AnalyticsAction.AUTOMATIC_PAGE_OPEN, context, timing);
            }
        });
    }


    /**
     * Sets the root page of the pages container, on the UI thread.
     *
     * @param page The page to set as root
     */
    public void setRootPage(final BasePage2 page) {
        controller.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // resetToPage takes the BasePage2 given here. It is posted to the UI thread like
                // the other navigation methods.
                getPagesContainer().resetToPage(page);
            }
        });
    }

    // The navigation above under the other names its callers use.

    public void openPage(BasePage page) {
        openPage2(page);
    }

    public void openPageOnTop(BasePage page) {
        openPage2(page);
    }

    public MainViewPagesContainer getPageStack() {
        return pagesContainer;
    }

    /**
     * The view of the top page, or null when no page is open.
     */
    public View getCurrentPage() {
        final BasePage page = pagesContainer.getTopPage();
        return page == null ? null : page.getView();
    }

    public android.os.Handler getHandler() {
        return pagesContainer.getHandler();
    }
}

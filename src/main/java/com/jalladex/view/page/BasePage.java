package com.jalladex.view.page;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.REIconButton;
import com.jalladex.androidutils.view.uicomponents.webimageview.WebRoundImageView;
import com.jalladex.controller.service.NotificationHelper;
import com.jalladex.view.MainViewController;
import com.jalladex.view.MainViewPagesContainer;

import app.accessibility.AccessibilityHelper;
import app.analytics.AnalyticsAction;
import app.analytics.PageView;
import app.analytics.Screen;
import com.google.android.gms.maps.GoogleMap;
import app.content.MainActivityController;
import app.account.AccountListener;
import app.location.LocationListener;
import app.events2.SocialEventListener;
import app.permissions.PermissionStates;
import app.resources2.ColorIds;
import app.resources2.DimenIds;
import app.resources2.DisplayUtils;
import app.resources2.ResourceIds;
import app.events3.EventListener2;
import app.pagehelpers.SearchHeader;
import ui.listener.PageListener;
import lifecycle.Lifecycle;
import app.theme.ThemeColors;
import app.action.ActionContext;
import tuple.SimplePair;
import app.format.SoftInputModes;
import app.format.UiUtils;
import app.json.CommonUtils;
import app.json.Killable;

import java.util.ArrayList;
import java.util.List;

/**
 * BasePage that various class can inherit
 */
public abstract class BasePage {

	public static final long PAGE_ANIMATION_DURATION = 300; // ms

	// Animation codes used when the content of a page changes
	public static final int ANIMATION_BOTH_PAGES_SLIDE_LEFT  = 0;
	public static final int ANIMATION_BOTH_PAGES_SLIDE_RIGHT = 1;

	// Animation codes used when a page is added or removed
	public static final int ANIMATION_TOP_PAGE_SLIDES_UP   = 2;  // The top page slides up over the page underneath.
	public static final int ANIMATION_TOP_PAGE_SLIDES_DOWN = 3;  // The top page slides down and reveals the page underneath.
	public static final int ANIMATION_TOP_PAGE_FADE	       = 4;  // The top page fades in/out.

	/**
	 * -1 keeps "no animation" apart from the codes 0 to 4.
	 */
	protected static final int ANIMATION_NONE = -1;  // No animation.

	private SearchHeader titleSearchInfo = null;


	/**
	 * App part where this page is displayed
	 */
	public final MainViewPagesContainer parent;
	public final MainActivityController controller;
	public final MainViewController mainView;

	/**
	 * Mutex that ensures the content of the page UI is not refreshed by two separated threads
	 */
	private final Object refreshUIMutex = new Object();


	/**
	 * Optional buttons of the page header
	 */

	@Nullable
	private View backButton;
	@Nullable
	private View closeButton;
	@Nullable
	private View settingsButton;
	@Nullable
	private View validateButton;
	@Nullable
	private View editButton;
	@Nullable
	private View moreButton;
	@Nullable
	private View addButton;
	@Nullable
	private View infoButton;
	@Nullable
	private View helpButton;
	@Nullable
	private View searchButton;
	@Nullable
	private TextView titleView;
	@Nullable
	private View unreadDotLeftView;
	@Nullable
	private View qrButton;
	@Nullable
	private View securityButton;
	@Nullable
	private ViewGroup headerAvatarButton;
	@Nullable
	private WebRoundImageView headerAvatarButtonImage;
	@Nullable
	private View headerAvatarButtonBadge;
	@Nullable
	private REIconButton refreshButton;
	@Nullable
	private View filtersButton;
	@Nullable
	private View titleViewContainer;

	/**
	 * Wait loader view of the page
	 */
	@Nullable
	private View waitView;

	private final List<AccountListener> activityListenerList;
	private final List<PageListener> sessionManagerListenerList;
	private final List<SocialEventListener> modelListenerList;
	private final List<EventListener2> scheduleListenerList;
	private final List<Lifecycle> settingsListenerList;

	/**
	 * List of resource that must be killed when this page is killed
	 */
	private final List<Killable> killableResourceList;

	/**
	 * Whether this page has been killed
	 */
	protected boolean killed = false;


	@NonNull
	private final List<View> usedViewsToFindViewsById = new ArrayList<>();


	/**
	 * The root is set once to be reused
	 */
	protected View view = null;
	private boolean fullscreen = false;

	private String titleString = null;

	private boolean refreshUIInProgress = false;
	private boolean refreshUIQueued = false;

	private boolean isCallingInitComponents = false; // Indicates when initComponents is currently being called, so that closing the page during it can be reported.


	/**
	 * The only constructor is package-private, so direct subclasses must live in this package.
	 */
	BasePage(final MainViewController mainView) {
		this.mainView = mainView;
		this.controller = mainView.getController();
		this.parent = mainView.getPagesContainer();

		this.activityListenerList = new ArrayList<>();
		this.sessionManagerListenerList = new ArrayList<>();
		this.modelListenerList = new ArrayList<>();
		this.scheduleListenerList = new ArrayList<>();
		this.settingsListenerList = new ArrayList<>();
		this.killableResourceList = new ArrayList<>();
	}



	/********************
	 ** Action methods
	 ********************/

	void actionBackButton(final ActionCallback callback) {}
	void actionCloseButton(final ActionCallback callback) {}
	protected void actionEditButton(@NonNull final ActionCallback callback) {}
	protected void actionSettingsButton(@NonNull final ActionCallback callback) {}
	protected void actionValidateButton(@NonNull final ActionCallback callback) {}
	protected void actionSecurityButton(@NonNull final ActionCallback callback) {}
	protected void actionAddButton(@NonNull final ActionCallback callback) {}
	protected void actionInfoButton(@NonNull final ActionCallback callback) {}
	protected void actionHelpButton(@NonNull final ActionCallback callback) {}
	protected void actionFiltersButton(@NonNull final ActionCallback callback) {}
	protected void actionAvatarButton(@NonNull final ActionCallback callback) {}
	protected void actionContextButton(@NonNull final ActionCallback callback) {}
	protected void actionSearchButton(@NonNull final ActionCallback callback) {}
	protected void actionRefreshButton(@NonNull final ActionCallback callback) {}
	protected void actionQRButton(@NonNull final ActionCallback callback) {}


	/**
	 * Initialize the page
	 * Called once, when the view of the page is created
	 */
	protected abstract void initComponents(final View view);



	/********************
	 ** List of builder tools for initComponents() method
	 ********************/

	/**
	 * Common elements between the different page which are implemented here
	 */
	protected final void initCommonComponents(final View view) {
		// Each header lookup is null when the layout lacks that view, and every later use checks
		// for null.
		titleViewContainer = view.findViewById(ResourceIds.titleViewContainer);
		if (titleViewContainer != null) {
			titleViewContainer.setBackgroundColor(ThemeColors.getHeaderBackgroundColor(controller.getMainActivity()));
		}
		titleView = view.findViewById(ResourceIds.titleView);
		if (titleView != null) {
			final String title = getTitleString();
			if (title != null) {
				titleView.setText(title);
			}
		}

		// waitView is only replaced when the layout has one, so an earlier value is kept
		// otherwise.
		final View waitViewTmp = view.findViewById(ResourceIds.waitView);
		if (waitViewTmp != null) {
			waitView = waitViewTmp;
		}

		initHeaderButtons(view);
	}


	/**
	 * Initialize each generic button contained in our header (settings, action, ...)
	 */
	private void initHeaderButtons(final View view) {
		// Back button
		backButton = view.findViewById(ResourceIds.backButton);
		if (backButton != null) {
			backButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionBackButton(callback);
				}
			});
		}

		// Close button
		closeButton = view.findViewById(ResourceIds.closeButton);
		if (closeButton != null) {
			closeButton.setOnClickListener(new ClickListener(AnalyticsAction.BACK_CLOSE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionCloseButton(callback);
				}
			});
		}


		// Edit button
		editButton = view.findViewById(ResourceIds.editButton);
		if (editButton != null) {
			editButton.setOnClickListener(new ClickListener(AnalyticsAction.EDIT_HEADER_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionEditButton(callback);
				}
			});
		}


		// Settings button
		settingsButton = view.findViewById(ResourceIds.settingsButton);
		if (settingsButton != null) {
			settingsButton.setOnClickListener(new ClickListener(AnalyticsAction.SETTINGS_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionSettingsButton(callback);
				}
			});
		}


		// Validate button
		validateButton = view.findViewById(ResourceIds.validateButton);
		if (validateButton != null) {
			validateButton.setOnClickListener(new ClickListener(AnalyticsAction.SAVE_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionValidateButton(callback);
				}
			});
		}


		// More button
		moreButton = view.findViewById(ResourceIds.moreButton);
		if (moreButton != null) {
			moreButton.setOnClickListener(new ClickListener(AnalyticsAction.MORE_OPTIONS_TOP) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionContextButton(callback);
				}
			});
		}


		// Search button
		searchButton = view.findViewById(ResourceIds.searchButton);
		if (searchButton != null) {
			searchButton.setOnClickListener(new ClickListener(AnalyticsAction.OPEN_SEARCH_CLICK) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionSearchButton(callback);
				}
			});
		}


		// Add button
		addButton = view.findViewById(ResourceIds.addButton);
		if (addButton != null) {
			addButton.setOnClickListener(new ClickListener(AnalyticsAction.ADD_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionAddButton(callback);
				}
			});
		}


		// Info button
		infoButton = view.findViewById(ResourceIds.infoButton);
		if (infoButton != null) {
			infoButton.setOnClickListener(new ClickListener(AnalyticsAction.INFO_BUTTON) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionInfoButton(callback);
				}
			});
		}


		// Help button
		helpButton = view.findViewById(ResourceIds.helpButton);
		if (helpButton != null) {
			helpButton.setOnClickListener(new ClickListener(AnalyticsAction.HELP) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionHelpButton(callback);
				}
			});
		}

		unreadDotLeftView = view.findViewById(ResourceIds.unreadDotLeft);


		qrButton = view.findViewById(ResourceIds.qrButton);
		if (qrButton != null) {
			qrButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_QR) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionQRButton(callback);
				}
			});
		}


		securityButton = view.findViewById(ResourceIds.securityButton);
		if (securityButton != null) {
			securityButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_SECURITY) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionSecurityButton(callback);
				}
			});
		}


		headerAvatarButton = (ViewGroup) view.findViewById(ResourceIds.headerAvatarButton);
		if (headerAvatarButton != null) {
			// The avatar gets a click listener and image and badge lookups only when its container
			// has children. Otherwise the image and badge stay null and their setters do nothing.
			if (headerAvatarButton.getChildCount() > 0) {
				headerAvatarButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_AVATAR) {
					@Override
					public void onClickImpl(final View v, final ActionCallback callback) {
						actionAvatarButton(callback);
					}
				});

				headerAvatarButtonImage = headerAvatarButton.findViewById(ResourceIds.headerAvatarButtonImage);
				headerAvatarButtonBadge = headerAvatarButton.findViewById(ResourceIds.headerAvatarButtonBadge);
			}
		}


		refreshButton = (REIconButton) view.findViewById(ResourceIds.refreshButton);
		if (refreshButton != null) {
			refreshButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_REFRESH) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionRefreshButton(callback);
				}
			});
		}


		filtersButton = view.findViewById(ResourceIds.filtersButton);
		if (filtersButton != null) {
			filtersButton.setOnClickListener(new ClickListener(AnalyticsAction.HEADER_FILTER) {
				@Override
				public void onClickImpl(final View v, final ActionCallback callback) {
					actionFiltersButton(callback);
				}
			});
		}
	}

	/**
	 * called by the page when it has just been added to the page container
	 * Note: the content of the page can still be changed
	 */
	public void viewAdded() {
		applyAccTravOrder();
	}

	/**
	 * called by the page container when the view of the page has been added visibly to the screen
	 * Note: at this point the content of the page has been initialized
	 * @param alreadyViewed Whether the page is displayed again rather than added for the first time
	 */
	public void viewDisplayed(final boolean alreadyViewed) {
		sendViewedNotifications();

		// System bar color and immersive mode are only touched on API 23 and above. Below that the
		// window is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			final Activity activity = controller.getMainActivity();
			final Window window = activity.getWindow();
			if (isImmersiveLandscapeFullScreen()) {
				switchSystemUiToImmersiveLandscapeFullScreen(activity);
			} else {
				// Non-immersive pages reset the orientation to unspecified. This undoes the
				// landscape lock that an immersive page shown earlier may have set.
				controller.getMainActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
				final int color = getSystemBarColor();
				final boolean isSystemBarColorLight = isSystemBarColorLight();
				mainView.getPagesContainer().setSystemBarColor(window, color, isSystemBarColorLight);
			}
		}

		// Request accessibility focus on the first element
		focusAccessibilityOnFirstView();

		// The page-view event is only logged on first display. It is posted to the view's queue,
		// so it runs after the current UI work.
		if (!alreadyViewed) {
			view.post(new Runnable() {
				@Override
				public void run() {
					// Post one PageView event to the analytics
					controller.getNotificationPrefs().postEvent(new PageView(getAnalyticsCurrentContext(), AnalyticsAction.LOG_EVENT_PAGE_VIEWED, getAnalyticsCurrentContext(), getLogEventPageViewedExtraId()));
				}
			});
		}
	}

	/**
	 * called by the page when it has just been removed visibly from the page container
	 * Note: the content of the page can still be changed before removing it completely
	 */
	public void viewRemoved() {
		UiUtils.hideKeyboard(controller.getMainActivity(), view);
	}

	/**
	 * called by the page container when the animation of the page view removal is over
	 */
	public void viewAnimationRemovalOver() {}

	/**
	 * This method can be overriden to list the notifications (type and id) that are handled as viewed when the page is displayed.
	 */
	protected void getViewedNotification(final List<SimplePair> pairs) {}

	private void sendViewedNotifications() {
		final List<SimplePair> pairList = new ArrayList<>();
		getViewedNotification(pairList);

		for (final SimplePair pair : pairList) {
			// Overrides of getViewedNotification must put a NotificationType first and a Long
			// second. Any other type fails here with a ClassCastException.
			final NotificationHelper.NotificationType id = (NotificationHelper.NotificationType) pair.getFirst();
			final Long feedId = (Long) pair.getSecond();

			NotificationHelper.cancelNotification(controller.getMainActivity().getMainService(), id.name(), feedId);
		}
	}

	/**
	 * Updates the UI of the page. Called on the UI thread by refreshUI.
	 */
	protected void refreshUIRun() {}

	/**
	 * Refresh the UI of the current page
	 */
	public void refreshUI() {
		// Refreshes are coalesced: at most one runs at a time. Any number of calls made during a
		// run collapse into one extra run, so three calls during one refresh give two refreshes in
		// total, not four.
		synchronized (refreshUIMutex) {
			if (refreshUIInProgress) {
				// The UI is already being refreshed, the refresh will be run again once it is over.
				refreshUIQueued = true;
				return;
			}
			// If the UI was not being refreshed, it is now, so we can continue the refreshUI call
			refreshUIInProgress = true;
		}

		refreshUIImpl(new Runnable() {
			
			@Override
			public void run() {
				final boolean needsRestartUIRefresh;
				
				synchronized (refreshUIMutex) {
					// We detect whether some refreshUI calls have been made during this refresh... and need execution
					needsRestartUIRefresh = refreshUIQueued;
					refreshUIInProgress = needsRestartUIRefresh;
					refreshUIQueued = false;
				}

				if (needsRestartUIRefresh) {
					// refreshUI was called during this refresh, so we refresh the UI again
					refreshUIImpl(this);
				}
			}
		});
	}

	/**
	 * Subclasses that override this must run setRefreshingUIToFalse exactly once, after their
	 * refresh ends. If it never runs, refreshUIInProgress stays true and every later refreshUI
	 * call only sets the queued flag, so the page never refreshes again.
	 */
	protected void refreshUIImpl(@NonNull final Runnable setRefreshingUIToFalse) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshUIRun();
				setRefreshingUIToFalse.run();
			}
		});
	}

	protected void setRefreshButtonAnimating(final boolean animating) {
		controller.getMainActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				applyRefreshButtonAnimating(animating);
			}
		});
	}

	/**
	 * Disables the refresh button while its rotate animation runs
	 * @param animating
	 */
	private void applyRefreshButtonAnimating(final boolean animating) {
		if (refreshButton == null) {
			return;
		}

		refreshButton.setEnabled(!animating);
		refreshButton.setRotateAnimationOn(animating);
	}

	public boolean isTransparent() {
		return false;
	}

	/**
	 * Kill all elements that were added using addSessionManagerListener, addModelListener, ... or #addKillableResource
	 */
	public synchronized void kill() {
		killed = true;

		// Unregister all the listeners previously saved
		for (final AccountListener listener: activityListenerList) {
			controller.getMainActivity().removeActivityListener(listener);
		}

		for (final PageListener listener: sessionManagerListenerList) {
			controller.getSessionManager().removeListener(listener);
		}

		for (final SocialEventListener listener: modelListenerList) {
			controller.getAppState().removeListener(listener);
		}

		for (final EventListener2 listener: scheduleListenerList) {
			controller.getSyncService().removeEntry(listener);
		}

		for (final Lifecycle listener: settingsListenerList) {
			controller.getSettingsService().removeListener(listener);
		}

		// Now let's kill the resources
		for (final Killable killable: killableResourceList) {
			killable.kill();
		}
	}


	public final void openPage(final BasePage page) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.openPage(page);
			}
		});
	}

	/**
	 * Registers a model listener that is removed when this page is killed
	 */
	public synchronized void addModelListener(final SocialEventListener listener) {
		if (!killed) {
			modelListenerList.add(listener);
			controller.getAppState().addListener(listener);
		}
	}
	public synchronized void addScheduleListener(final EventListener2 listener) {
		if (!killed) {
			scheduleListenerList.add(listener);
			controller.getSyncService().addEntry(listener);
		}
	}
	/**
	 * Registers a session manager listener that is removed when this page is killed
	 */
	public synchronized void addSessionManagerListener(final PageListener listener) {
		if (!killed) {
			sessionManagerListenerList.add(listener);
			controller.getSessionManager().addListener(listener);
		}
	}

	/**
	 * Registers an activity listener that is removed when this page is killed
	 */
	public synchronized void addActivityListener(final AccountListener listener) {
		if (!killed) {
			activityListenerList.add(listener);
			controller.getMainActivity().addActivityListener(listener);
		}
	}
	/**
	 * Registers a settings listener that is removed when this page is killed
	 * @param settingsListener
	 */
	public synchronized void addSettingsListener(final Lifecycle settingsListener) {
		if (!killed) {
			settingsListenerList.add(settingsListener);
			controller.getSettingsService().addListener(settingsListener);
		}
	}

	/**
	 * Add a killable resource that will be killed when this page is killed
	 */
	public synchronized void addKillableResource(@Nullable final Killable killable) {
		if (killable == null) { return; }

		// A resource handed over after the page was killed is killed at once, since the loop in
		// kill will not run again for it.
		if (killed) {
			killable.kill();
		} else {
			killableResourceList.add(killable);
		}
	}

	/**
	 * Searches the registered root views in the order they were added, and the first match wins.
	 * Returns null when no view has the id, including before getView has run.
	 */
	public <T extends View> T findViewById(@IdRes final int id) {
		for (final View linkedView: usedViewsToFindViewsById) {
			final T foundView = linkedView.findViewById(id);
			if (foundView != null) {
				return foundView;
			}
		}

		return null;
	}

	/**
	 * Extra roots registered here are searched after the page root, so they only supply ids the
	 * page layout lacks.
	 */
	protected void addViewToFindViewsById(@Nullable final View view) {
		if (view == null) { return; }
		usedViewsToFindViewsById.add(view);
	}

	protected static void addViewToInitAccTravOrder(@NonNull final List<Integer> list, @Nullable final View view) {
		if (view != null) {
			final int id = view.getId();
			// Views without an id (-1) and views that are invisible or gone are left out, so the
			// traversal order names only views the user can reach.
			if (id != -1 && view.getVisibility() == View.VISIBLE) {
				list.add(id);
			}
		}
	}

	/**
	 * Shows or hides the view of the page (and its descendants) to the accessibility services
	 */
	public static void setVisibleToAccessibility(@Nullable final BasePage page, final boolean visible) {
		if (page == null) { return; }

		// The page root itself is never important for accessibility. Only whether its descendants
		// are hidden is toggled.
		final AccessibilityHelper.Importance importance = visible ?
				AccessibilityHelper.Importance.NO :
				AccessibilityHelper.Importance.NO_HIDE_DESCENDANTS;
		AccessibilityHelper.setImportance(page.getView(), importance);
	}


	/**
	 * Request accessibility focus on the first element to focus (the title by default)
	 */
	public void focusAccessibilityOnFirstView() {
		final View view = findViewById(getAccFirstViewId());
		AccessibilityHelper.requestAccessibilityFocusWithFlag(view, true);
	}

	@IdRes
	protected int getAccFirstViewId() {
		return ResourceIds.titleView;
	}

	/**
	 * Apply the accessibility traversal order for this page
	 */
	public final void applyAccTravOrder() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				applyAccTravOrderRun();
			}
		});
	}

	protected void applyAccTravOrderRun() {
		// Without a screen reader no order is applied at all.
		if (!AccessibilityHelper.isEnabled()) { return; }

		final List<Integer> viewsIds = new ArrayList<>();
		getAccTravOrderViewIds(viewsIds);
		AccessibilityHelper.setTraversalOrderByIds(view, CommonUtils.toIntArray(viewsIds));
	}

	/**
	 * Get the ids of the views of this page in their order of traversal for the accessibility
	 */
	protected void getAccTravOrderViewIds(@NonNull final List<Integer> viewsIds) {
		// Header order is close, back, QR, security, title, the action buttons, then the avatar,
		// followed by the first body view. Overrides that add views should keep this order.
		if (AccessibilityHelper.isEnabled()) {
			addViewToInitAccTravOrder(viewsIds, closeButton);
			addViewToInitAccTravOrder(viewsIds, backButton);
			addViewToInitAccTravOrder(viewsIds, qrButton);
			addViewToInitAccTravOrder(viewsIds, securityButton);
			// Title
			addViewToInitAccTravOrder(viewsIds, titleView);
			addViewToInitAccTravOrder(viewsIds, searchButton);
			addViewToInitAccTravOrder(viewsIds, validateButton);
			addViewToInitAccTravOrder(viewsIds, editButton);
			addViewToInitAccTravOrder(viewsIds, settingsButton);
			addViewToInitAccTravOrder(viewsIds, moreButton);
			addViewToInitAccTravOrder(viewsIds, addButton);
			addViewToInitAccTravOrder(viewsIds, infoButton);
			addViewToInitAccTravOrder(viewsIds, helpButton);
			addViewToInitAccTravOrder(viewsIds, refreshButton);
			addViewToInitAccTravOrder(viewsIds, filtersButton);
			addViewToInitAccTravOrder(viewsIds, headerAvatarButton);
			addViewToInitAccTravOrder(viewsIds, headerAvatarButtonImage);

			// Page body
			final Integer id = getAccTravFirstBodyViewId();
			if (id != null) {
				viewsIds.add(id);
			}
		}
	}

	/**
	 * Get the id of the first view of the body of the page if there is one
	 * null, if there isn't
	 * @return
	 */
	@IdRes
	@Nullable
	public Integer getAccTravFirstBodyViewId() {
		return null;
	}

	/**
	 * Apply the soft input mode currently set for the current page
	 */
	public final void applySoftInputMode() {
		// PUSH_VIEW resizes the window for the keyboard; any other mode pans it.
		controller.getMainActivity().getWindow().setSoftInputMode(
				getSoftkeyboardMode() == SoftInputModes.SoftInputMode.PUSH_VIEW ? 
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE :
							WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	/**
	 * @return The desired softkeyboard mode when this page is displayed
	 */
	@NonNull
	public SoftInputModes.SoftInputMode getSoftkeyboardMode() {
		return SoftInputModes.SoftInputMode.PUSH_VIEW;
	}



	/*******************
	 ** Getters & Setters
	 *******************/

	/**
	 * A page with a close button is always considered full screen
	 */
	public boolean isFullScreen() {
		// A close button in the layout forces full screen even when the flag is false.
		return fullscreen || (closeButton != null);
	}

	/**
	 * Removes the bottom margin of the page view when full screen
	 * @param fullscreen
	 */
	public void setFullScreen(final boolean fullscreen) {
		// Setting the same value again does nothing.
		if (this.fullscreen != fullscreen) {
			this.fullscreen = fullscreen;

			// Before the view is attached only the flag changes; the margin is left as it is. The
			// layout params are assumed to be FrameLayout params.
			if ((view != null) && (view.getParent() != null)) {
				final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();

				if (layoutParams != null) {
					if (fullscreen) {
						layoutParams.bottomMargin = 0;
					} else {
						layoutParams.bottomMargin = controller.getMainActivity().getResources().getDimensionPixelSize(DimenIds.pageBottomMargin);
					}

					view.setLayoutParams(layoutParams);
				}
			}
		}
	}


	public boolean isKilled() {
		return killed;
	}

	/**
	 * This function is called when the page is attempted to be closed.
	 * If it returns false, then the page is actually closed.
	 * But if it returns true, the page was handling the "close" action
	 * @return true if the page was handling the "close" action, otherwise false
	 */
	public boolean interceptBackButtonAction() {
		// An open search header is collapsed first, and that consumes the back action.
		if (titleSearchInfo != null && titleSearchInfo.collapseIfOpen()) {
			return true;
		}

		return false;
	}

	// Override that method if you want to disable to possibility to close a subclass with the back button
	public boolean canBeClosedWithBackButton() {
		// Back may close the page only while a close or back button is visible.
		if ((closeButton != null) && (closeButton.getVisibility() == View.VISIBLE)) {
			return true;
		} else if ((backButton != null) && (backButton.getVisibility() == View.VISIBLE)) {
			return true;
		}

		return false;
	}

	protected void setSettingsButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, settingsButton, visible);
	}

	protected void setBackButtonVisibility(final int visible) {
		setViewVisibilityOnUi(controller, backButton, visible);
	}

	protected void setValidateButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, validateButton, visible);
	}

	protected void setValidateButtonEnabled(final boolean enabled) {
		setViewEnabledOnUi(controller, validateButton, enabled);
	}

	protected void setEditButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, editButton, visible);
	}

	protected void setMoreButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, moreButton, visible);
	}

	protected void setAddButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, addButton, visible);
	}

	protected void setSearchButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, searchButton, visible);
	}

	protected void setInfoButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, infoButton, visible);
	}

	public void setQRButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, qrButton, visible);
	}

	public void setSecurityButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, securityButton, visible);
	}

	protected void setRefreshButtonVisible(final boolean visible) {
		setViewVisibleOnUi(controller, refreshButton, visible);
	}

	public void setWaitViewVisible(final boolean visible) {
		setViewVisibleOnUi(controller, waitView, visible);
	}

	public void setUnreadDotLeftVisible(final boolean visible) {
		setViewVisibleOnUi(controller, unreadDotLeftView, visible);
	}

	private static void setViewVisibleOnUi(final MainActivityController controller, final View view, final boolean visible) {
		// Hidden means GONE, so the view takes no space and also drops out of the accessibility
		// traversal order.
		setViewVisibilityOnUi(controller, view, visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Null views are ignored. The change is posted to the UI thread, so it can be called from any
	 * thread.
	 */
	private static void setViewVisibilityOnUi(final MainActivityController controller, final View view, final int visibility) {
		if (view == null) { return; }

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setVisibility(visibility);
			}
		});
	}

	private static void setViewEnabledOnUi(final MainActivityController controller, final View view, final boolean enabled) {
		if (view == null) { return; }

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(enabled);
			}
		});
	}


	protected String getTitleString() {
		if (titleString != null) { return titleString; }

		final int titleStringResId = getTitleStringResId();
		if (titleStringResId == -1) {
			return null;
		}

		// Needs the view to exist already, since the string is read through its context. A title
		// set with setTitleString takes precedence over the resource, and -1 means no title.
		return view.getContext().getString(titleStringResId);
	}

	protected int getTitleStringResId() {
		return -1;
	}

	public void setTitleString(final String titleString) {
		this.titleString = titleString;
	}

	protected abstract int getLayoutID();

	protected @Nullable Long getLogEventPageViewedExtraId() {
		return null;
	}

	protected final void setTitleComponentText(final int stringId) {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The text is resolved on the UI thread and handed to the String overload, which
				// posts once more.
				setTitleComponentText(controller.getMainActivity().getResources().getText(stringId).toString());
			}
		});
	}

	/**
	 * Used for analytics: the analytics context of this page.
	 * @return
	 */
	public abstract Screen getAnalyticsCurrentContext();

	/**
	 * This method can be overriden to apply the animation the page will do when removed.
	 * See the constants ANIMATION_... of this class.
	 * @return
	 */
	public int getOutAnimation() {
		// Pages with a back button fade out; pages without one slide down.
		return (backButton == null) ? ANIMATION_TOP_PAGE_SLIDES_DOWN : ANIMATION_TOP_PAGE_FADE;
	}

	/**
	 * This method can be overriden to apply the animation the page will do when added.
	 * See the constants ANIMATION_... of this class.
	 * @return
	 */
	public int getInAnimation() {
		// Pages with a back button fade in; pages without one slide up.
		return (backButton == null) ? ANIMATION_TOP_PAGE_SLIDES_UP : ANIMATION_TOP_PAGE_FADE;
	}

	public boolean isApplyClosingToSubPages() {
		return true;
	}

	public void setTitleSearchInfo(final SearchHeader titleSearchInfo) {
		this.titleSearchInfo = titleSearchInfo;
	}

	public String getPageUniqueID() {
		// Derived from the layout id, so two pages with the same layout share an id. For example,
		// two pages with layout 42 both give "42".
		return Integer.toString(getLayoutID());
	}

	/**
	 * Closes the page on the UI thread
	 */
	public void closeSubPage() {
		// Closing during initComponents only prints a stack trace; the close is still posted.
		if (isCallingInitComponents) {
			new RuntimeException("Attempting to close the page during initComponents! This will lead to buggy page behavior and you will not be able to close the page anymore!").printStackTrace();
		}

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.closePage(BasePage.this);
			}
		});

	}

	protected void closeSubPageAsAutomaticAction() {
		// Only the top page logs an automatic close. Any other page just closes.
		if (mainView.getPagesContainer().getTopPage() == this) { // Only the top page logs its closing as an automatic action
			controller.getMainActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// The screen is read before closing so the logged context is this page's.
					final Screen currentContext = getAnalyticsCurrentContext();

					// closeSubPage posts the actual close, so it happens after the action below is
					// logged.
					closeSubPage();

					final ActionContext actionContext = controller.getActionContext();
					controller.logUserAction(controller.getMainActivity(), currentContext, AnalyticsAction.AUTOMATIC_PAGE_CLOSE, actionContext, null);
				}
			});
		} else {
			closeSubPage();
		}
	}

	/**
	 * The page is closed before the error is handled, and a null code only closes it.
	 */
	public void closeSubPageWithHttpErrorCode(@Nullable final Integer httpErrorCode) {
		closeSubPageAsAutomaticAction();

		if (httpErrorCode == null) { return; }

		controller.handleHttpErrorCode(httpErrorCode);
	}

	/**
	 * Unlike most setters here this is not posted to the UI thread, so it must be called from it.
	 */
	public void setHeaderAvatarButtonBadgeVisible(final boolean visible) {
		if (headerAvatarButtonBadge == null) { return; }
		headerAvatarButtonBadge.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Must be called on the UI thread, because the call is not posted.
	 */
	public void setHeaderAvatarButtonImage(@Nullable final String url) {
		if (headerAvatarButtonImage == null) { return; }
		headerAvatarButtonImage.setBitmapUrl(url);
	}

	/**
	 * Close subpage without animation
	 */
	public void closeSubPageWithoutAnimation() {
		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				parent.closePageWithoutAnimation(BasePage.this);
			}
		});
	}

	public final void setTitleComponentText(final String text) {
		// Does nothing until initCommonComponents has found a title view.
		if (titleView == null) { return; }

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleView.setText(text);
			}
		});
	}

	protected final void setTitleComponentBackgroundColor(final int color) {
		if (titleViewContainer == null) { return; }

		controller.getMainActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				titleViewContainer.setBackgroundColor(color);
			}
		});
	}

	@Nullable
	public TextView getTitleView() {
		return titleView;
	}

	/**
	 * Inflates and initializes the view of the page on the first call
	 */
	public final @NonNull View getView() {
		// The view is inflated and initialized only on the first call, and later calls return the
		// same root. The root is registered for findViewById before the init calls, so lookups
		// already work inside initComponents.
		if (view == null) {
			view = controller.getMainActivity().getLayoutInflater().inflate(getLayoutID(), null);
			usedViewsToFindViewsById.add(view);

			isCallingInitComponents = true;
			// initCommonComponents runs first so the header fields and title are set before the
			// subclass's initComponents uses them.
			initCommonComponents(view);
			initComponents(view);
			isCallingInitComponents = false;

			UiUtils.makeClickable(view);
		}

		return view;
	}

	@ColorInt
	protected int getSystemBarColor() {
		return UiUtils.getColor(controller.getMainActivity(), ColorIds.systemBarColor);
	}

	@UiThread
	protected void setTitleViewPaddingRightDipRun(final int dip) {
		if (titleView == null) { return; }

		// Only the right padding is replaced, converted from dp to pixels; the other sides are
		// kept.
		titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), (int) UiUtils.dpToPx(controller.getMainActivity(), dip), titleView.getPaddingBottom());
	}

	/**
	 * Note: with this methods, the listener might be killed if the user leaves immediately the page
	 * @param listener the location listener, added once the location permission is handled
	 * @param callback called with the location if not null
	 */
	protected void addLocationListener(final LocationListener listener, @Nullable final GoogleMap callback) {
		// The listener is added only once the permission request completes, so a page killed
		// before then never registers it.
		controller.getMainActivity().getPermissionManager().requestPermission(PermissionStates.Permission.LOCATION_PERMISSION, false, controller.getPermissionRequester(), new Runnable() {

			@Override
			public void run() {
				// Synchronizing on the page orders this check against kill, so no location
				// listener is added once the page has been killed.
				synchronized (BasePage.this) {
					if (killed) { return; }

					if (callback != null) {
						DisplayUtils.requestLocationThen(controller.getMainActivity(), callback);
					}

					try {
						controller.getMainActivity().getMainService().getLocationManager().addLocationListener(2, listener);
						addKillableResource(new Killable() {
							@Override
							public void kill() {
								controller.getMainActivity().getMainService().getLocationManager().removeListener(2, listener);
							}
						});
					} catch (final Throwable e) {
						e.printStackTrace();
					}
				}
			}

		}, null);
	}

	/**
	 * The default is a light bar with dark icons.
	 */
	protected boolean isSystemBarColorLight() {
		// To be overriden...
		// Return true if you want the status bar to be light (dark icons)
		// Return false if you want  the status bar to be dark (light icons)
		return true;
	}

	/**
	 * Hides the system bars in sticky immersive mode and locks the orientation to landscape (API 23+)
	 */
	public static void switchSystemUiToImmersiveLandscapeFullScreen(final @NonNull Activity activity) {
		// Sticky immersive mode hides both system bars until the user swipes from a screen edge.
		// The orientation follows the sensor but stays in landscape. Nothing happens below API 23.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LOW_PROFILE
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
					| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // hides navbar & statusbar until appear again by sliding from screen end
			);
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
	}

	/**
	 * @return true if the page requires the app to be in immersive full screen
	 * with the orientation locked at landscape.
	 */
	protected boolean isImmersiveLandscapeFullScreen() {
		return false;
	}

}

/*
 * Overlay view that lazily inflates a floating button and a menu of options, then toggles that
 * menu open and closed with animations. Call setFABMenuOptionList or setOnAddButtonClickListener
 * first: both run initViews, which inflates the layout and looks up the child views, and
 * setMenuOpen throws if used before that. The add button, the dimming overlay and each option item
 * (through the shared closeMenuRunnable) all lead to setMenuOpen. That method keeps menuOpen,
 * container visibility, item animations, button rotation and accessibility text in step.
 * Subclasses supply the analytics actions and resource ids.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.accessibility.AccessibilityHelper;
import app.drawable.TouchFeedbackDrawable;
import app.resources2.LayoutIds;
import app.format.UiUtils;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.ViewWithFlatScaledBackground;
import com.jalladex.androidutils.view.uicomponents.legacyvh.FABMenuOptionViewHolder;

import action.Action;

import java.util.List;

/**
 * UI overlay showing a floating action button that expands into a menu of options.
 * 
 * Feed it its options with setFABMenuOptionList(Activity, List), e.g. in onViewCreated() of the fragment:
 * 
 * List<FABMenuItem> fabMenuItems = new ArrayList<>();
 * fabMenuItems.add(new FABMenuItem(...));
 * fabMenuOverlay.setFABMenuOptionList(getActivity(), fabMenuItems);
 */
public abstract class AbstractFABMenuOverlay extends FrameLayout {
	private View overlayView;
	private View menuContainerView;
	private LinearLayout menuItemsContainer;
	private TextView addButtonLabel;
	private ViewWithFlatScaledBackground openButton;
	
	/**
	 * Handed to every menu item in setFABMenuOptionList so that choosing an option can close the
	 * menu; all items share this one instance.
	 */
	private final Runnable closeMenuRunnable = new Runnable() {
		@Override
		public void run() {
			closeMenu();
		}
	};
	
	/**
	 * Set once by initViews; until then the view fields above are null and setMenuOpen refuses to
	 * run.
	 */
	private boolean initialized = false;
	private boolean menuOpen = false;
	
	
	public AbstractFABMenuOverlay(Context context) {
		super(context);
	}
	
	public AbstractFABMenuOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public AbstractFABMenuOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	
	/*
	 * Child classes supply the app specific values through these methods
	 */
	
	protected abstract Action getAnalyticsAppActionCloseClickOutside();
	
	protected abstract Action getAnalyticsAppActionOpenButton();
	protected abstract Action getAnalyticsAppActionCloseButton();
	
	protected abstract int getContentDescriptionOpenTextResId();
	protected abstract int getContentDescriptionCloseTextResId();
	
	protected abstract int getOpenButtonDrawableResId();
	
	
	
	private void initViews(Activity activity) {//method to initialize everything
		
		if (initialized) {//only to run once
			return;
		}
		initialized = true;
		
		// Inflates into this view itself (attachToRoot true), so the findViewById calls below
		// search the inflated children. Because of the guard, a later call with another Activity
		// keeps the first inflation.
		activity.getLayoutInflater().inflate(LayoutIds.FAB_MENU_OVERLAY, this, true);
		
		//Overlay closing the menu when clicked outside of the options
		overlayView = findViewById(ResourceIds.FAB_OVERLAY);
		overlayView.setOnClickListener(new ClickListener(getAnalyticsAppActionCloseClickOutside()) {
			@Override
			public void onClickImpl(View v, ActionCallback analyticsHelper) {
				closeMenu();
				analyticsHelper.execute();
			}
		});
		
		//Container of the menu and the list of FAB menu options
		menuContainerView = findViewById(ResourceIds.MENU_CONTAINER);
		menuItemsContainer = findViewById(ResourceIds.MENU_ITEMS);
		
		//"Add" button toggling the menu
		addButtonLabel = findViewById(ResourceIds.ADD_BUTTON_LABEL);
		TouchFeedbackDrawable touchFeedback = TouchFeedbackDrawable.createUnboundedSimple(addButtonLabel, false);
		
		touchFeedback.setMinRadius(4);
		touchFeedback.setMaxRadius(24);
		touchFeedback.setCornerRadius(24);
		
		// The listener is built with the open action, but onClickImpl picks the action from the
		// current state: while menuOpen it closes and reports the close action, otherwise it opens
		// and reports the open action. setOnAddButtonClickListener replaces this whole listener.
		addButtonLabel.setOnClickListener(new ClickListener(getAnalyticsAppActionOpenButton()) {
			@Override
			public void onClickImpl(View v, ActionCallback analyticsHelper) {
				if (menuOpen) {
					closeMenu();
					analyticsHelper.executeWith(getAnalyticsAppActionCloseButton());
				} else {
					openMenu();
					analyticsHelper.executeWith(getAnalyticsAppActionOpenButton());
				}
			}
		});
		
		openButton = findViewById(ResourceIds.OPEN_BUTTON);
		// The subclass chooses the icon; setMenuOpen rotates this button.
		openButton.setBackgroundResource(getOpenButtonDrawableResId());
	}
	
	
	private void openMenu() {
		this.setMenuOpen(true);
	}
	
	public void closeMenu() {
		this.setMenuOpen(false);
	}
	
	public boolean isMenuOpen() {
		return menuOpen;
	}
	
	/**
	 * Every open and close path ends here. It throws a RuntimeException before initViews has run,
	 * so calling the public closeMenu too early fails.
	 */
	private void setMenuOpen(boolean open) {
		if (!initialized) {
			throw new RuntimeException("FABMenuOverlay - Menu not initialized!");
		}
		
		menuOpen = open;
		
		Runnable visibilityGoneAction = null;
		if (open) {
			// Opening shows the container at once so the items can animate in; closing hides it
			// only after the item animations, through the callback below.
			menuContainerView.setVisibility(VISIBLE);//no delay to show
		}
		else {
			// The same callback is passed to every item animation; the menuOpen check at run time
			// keeps a reopened menu visible.
			visibilityGoneAction = new Runnable() {
				@Override
				public void run() {
					if (!menuOpen) {
						// hide the container once the options are hidden, unless the menu got reopened meanwhile
						menuContainerView.setVisibility(INVISIBLE);
					}
				}
			};
		}
		UiUtils.setVisibilityFaded(overlayView, open ? VISIBLE : GONE);
		
		// Covers all children, which after setFABMenuOptionList include the two spacer views as
		// well as the options.
		for (int i = 0; i < menuItemsContainer.getChildCount(); i++) {
			UiUtils.setVisibilityAnimated(menuItemsContainer.getChildAt(i), open ? VISIBLE : INVISIBLE, visibilityGoneAction);
		}
		
		openButton.setPersistentRotationWithTransitionAnimation(open ? 135f : 0f);//rotates the button icon by 135 degrees while the menu is open
		// The label announces the next action: the close text while open, the open text while
		// closed.
		AccessibilityHelper.setContentDescriptionText(addButtonLabel,
				open ?
						getContext().getString(getContentDescriptionCloseTextResId()) :
							getContext().getString(getContentDescriptionOpenTextResId()));
	}
	
	
	/**
	 * Initializes the views if needed and replaces the displayed menu options with the given ones
	 */
	@UiThread
	public void setFABMenuOptionList(@NonNull Activity activity, @NonNull List<FABMenuItem> fabMenuItems) {
		// The first call inflates the layout; later calls only rebuild the option list.
		initViews(activity);
		
		// Also removes the spacers added by an earlier call, so repeated calls don't stack them.
		menuItemsContainer.removeAllViews();
		for (FABMenuItem fabMenuItem : fabMenuItems) {
			fabMenuItem.setCloseAction(closeMenuRunnable);

			final View menuOptionView = FABMenuOptionViewHolder.getViewHolderRootView(activity, this, null, fabMenuItem);
			
			// New options start hidden, matching a closed menu; they appear through
			// setMenuOpen(true).
			menuOptionView.setVisibility(INVISIBLE);
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			
			// Options get 16dp side margins and 4dp top and bottom margins, converted to pixels
			// for each item.
			int margin = (int) UiUtils.dpToPx(getContext(), 16);
			params.leftMargin = margin;
			params.rightMargin = margin;
			margin = (int) UiUtils.dpToPx(getContext(), 4);
			params.topMargin = margin;
			params.bottomMargin = margin;
			
			params.gravity = Gravity.RIGHT;
			
			menuItemsContainer.addView(menuOptionView, params);
		}
		
		// A 1px-wide, 56dp-high spacer goes in at index 0 above the options, and a 60dp one is
		// appended below them.
		menuItemsContainer.addView(new View(getContext()), 0, new LinearLayout.LayoutParams(1, (int) UiUtils.dpToPx(getContext(), 56)));
		menuItemsContainer.addView(new View(getContext()), new LinearLayout.LayoutParams(1, (int) UiUtils.dpToPx(getContext(), 60)));
	}
	
	/**
	 * Replaces the built-in toggle listener on the add button with the caller's listener.
	 */
	public void setOnAddButtonClickListener(Activity activity, OnClickListener listener) {
		initViews(activity);
		
		addButtonLabel.setOnClickListener(listener);
	}
}

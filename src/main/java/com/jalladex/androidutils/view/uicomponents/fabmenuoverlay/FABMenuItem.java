/*
 * Holds one option of the floating button menu: its icon, title, position, the Runnable to run,
 * its analytics action, and a close callback that the overlay fills in.
 */
package com.jalladex.androidutils.view.uicomponents.fabmenuoverlay;

import action.Action;

public class FABMenuItem {
	public final int titleResId;
	public final int iconResId;
	public final int position;
	public final Runnable action;
	public final Action analyticsAction;

	/**
	 * Null until AbstractFABMenuOverlay.setFABMenuOptionList sets it to the overlay's close
	 * runnable.
	 */
	public Runnable closeAction;

	public FABMenuItem(int iconResId, int position, int titleResId, Runnable action, Action analyticsAction) {
		super();
		this.titleResId = titleResId;
		this.iconResId = iconResId;
		this.position = position;
		this.action = action;
		this.analyticsAction = analyticsAction;
	}
	
	void setCloseAction(Runnable closeAction) {
		this.closeAction = closeAction;
	}
}

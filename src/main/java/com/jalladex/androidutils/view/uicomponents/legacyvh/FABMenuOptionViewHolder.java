/*
 * Shows one floating action button menu option as a list row, reusing the row's views through
 * AbstractViewHolder. The holder binds the item's title and icon, and gives both views a single
 * click listener that runs the item's close action, then its own action, then the callback.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.fabmenuoverlay.FABMenuItem;

import app.resources2.R;

/**
 * One option of a floating action button menu: its title on a label and its icon on a small
 * button. Tapping either closes the menu, then runs the option's action.
 */
@SuppressWarnings("deprecation")
public class FABMenuOptionViewHolder extends AbstractViewHolder<Activity, FABMenuItem> {

	final TextView titleView;
	final FloatingActionButton iconButton;

	/**
	 * Package-private, yet getViewHolder reaches it by reflection because it has the (creator,
	 * ViewGroup) signature.
	 */
	FABMenuOptionViewHolder(Activity activity, ViewGroup parent) {
		super(activity, parent);

		titleView = rootView.findViewById(R.id.fab_menu_option_title);
		iconButton = rootView.findViewById(R.id.fab_menu_option_button);
	}

	public static View getViewHolderRootView(Activity activity, ViewGroup parent, View previousItemView, FABMenuItem item) {
		return getViewHolderRootView(FABMenuOptionViewHolder.class, activity, parent, previousItemView, item);
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fab_menu_option;
	}

	@Override
	protected void setViewHolderContent(final FABMenuItem item) {
		titleView.setText(item.titleResId);
		iconButton.setImageResource(item.iconResId);

		// Rebuilt on each bind, so a recycled row replaces the previous item's listener.
		ClickListener listener = new ClickListener(item.analyticsAction) {
			@Override
			public void onClickImpl(View v, ActionCallback callback) {
				// Either action is skipped when it is null.
				if (item.closeAction != null) item.closeAction.run();
				if (item.action != null) item.action.run();
				callback.execute();
			}
		};
		titleView.setOnClickListener(listener);
		iconButton.setOnClickListener(listener);
	}
}

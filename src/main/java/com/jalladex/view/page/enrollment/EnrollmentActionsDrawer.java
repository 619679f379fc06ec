/*
 * Overlay drawer that lists enrollment actions from the session's integration config. The
 * constructor reads the controller and config and, if a URL is present, starts the college
 * scheduler call in the background; onFinishInflate builds the action list, blocking on that call,
 * binds an adapter that reads straight from the list, and routes every click to the delegate
 * before hiding. Package methods add or remove a leading loading row and a swap row, notifying the
 * adapter after each change. With no controller or config nothing is built, and those methods
 * return early because actions stays null.
 */
package com.jalladex.view.page.enrollment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.content.MainActivityController;
import app.listing.StyledArrayAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;
import app.resources2.ResourceIds2;
import app.format.UiUtils;

import com.jalladex.androidutils.view.listeners.ClickListener;
import com.jalladex.androidutils.view.uicomponents.listview.REAListView;
import com.jalladex.middlewareapi.MWAPIEnrollment;
import com.jalladex.studentlifemobileapi.resource.subresource.IntegrationConfigData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

public class EnrollmentActionsDrawer extends ConstraintLayout {

	private List actions;
	private ClickListener delegate;
	/**
	 * Hides on any press but returns false, so the touch still reaches its normal handling.
	 */
	private final View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent ev) {
			if(ev.getAction() == MotionEvent.ACTION_DOWN) {
				hideDrawer();
			}
			return false;
		}
	};
	private REAListView actionsList;
	private final MainActivityController controller;
	private final IntegrationConfigData integrationConfig;
	private Future collegeSchedulerFuture;

	public EnrollmentActionsDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		controller = MainActivityController.getController(context);
		if (controller != null) {
			integrationConfig = controller.getSessionController().getExtraConfig(1);
			if (integrationConfig != null && integrationConfig.url != null) {
				collegeSchedulerFuture = MWAPIEnrollment.callCollegeSchedulerUrl(integrationConfig.url);
			}
		} else integrationConfig = null;
	}

	/**
	 * Consumes every touch so nothing reaches the views beneath the drawer.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	private void hideDrawer() {
		setVisibility(View.GONE);
	}

	/**
	 * An empty list when config is null; otherwise the order is class search, planner, shopping
	 * cart, each included only if its condition holds.
	 */
	private List buildActions(final IntegrationConfigData integrationConfig) {
		if (integrationConfig == null) {
			return new ArrayList<ActionItem>();
		}
		final Context context = controller.getActivity();
		return new ArrayList<EnrollmentActionsDrawer.ActionItem>() {{
			try	{
				// get() blocks until the scheduler call ends; class search appears only for a
				// non-null result, and any exception is printed while planner and cart are still
				// added.
				if (collegeSchedulerFuture != null && collegeSchedulerFuture.get() != null) {
					add(new ActionItem(context.getString(ResourceIds2.class_search), ResourceIds.action_class_search));
				}
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			if (integrationConfig.enablePlanner) {
				add(new ActionItem(context.getString(ResourceIds2.Planner), ResourceIds.action_planner));
			}
			if (integrationConfig.shoppingCart) {
				add(new ActionItem("Shopping Cart", ResourceIds.action_shopping_cart));
			}
		}};
	}

	int getActionsCount() {
		return actions == null ? 0 : actions.size();
	}

	void dismiss() {
		hideDrawer();
	}

	void removeLoadingItem() {
		// Removes the loading row only when it sits at index 0, where addLoadingItem puts it.
		if (actionsList != null && actions != null && !actions.isEmpty() && ((ActionItem)actions.get(0)).id == ResourceIds.action_loading) {
			actions.remove(0);
			((StyledArrayAdapter)actionsList.getAdapter()).notifyDataSetChanged();
		}
	}

	void removeSwapItem() {
		if (integrationConfig == null || !integrationConfig.enableSwap || actionsList == null || actions == null || actions.isEmpty()) {
			return;
		}
		final String swap = controller.getActivity().getString(ResourceIds2.Swap);
		for (Object item : actions) {
			if (swap.equals(((ActionItem)item).title)) {
				// Only the first row whose title matches is removed; break stops iterating a list
				// just modified, which would otherwise throw ConcurrentModificationException.
				actions.remove(item);
				break;
			}
		}
		((StyledArrayAdapter)actionsList.getAdapter()).notifyDataSetChanged();
	}

	boolean isDrawerVisible() {
		return getVisibility() == View.VISIBLE;
	}

	void show() {
		UiUtils.setVisibilityFaded(this, View.VISIBLE);
	}

	void addLoadingItem() {
		// The loading row is added only when not already first, so repeated calls make no
		// duplicates.
		if (actionsList != null && actions != null && (actions.isEmpty() || ((ActionItem)actions.get(0)).id != ResourceIds.action_loading)) {
			actions.add(0, new ActionItem(getContext().getString(ResourceIds2.Loading), ResourceIds.action_loading));
			((StyledArrayAdapter)actionsList.getAdapter()).notifyDataSetChanged();
		}
	}

	void addSwapItem() {
		if (integrationConfig == null || !integrationConfig.enableSwap || actionsList == null || actions == null) {
			return;
		}
		boolean containsSwap = false;
		final String swap = controller.getActivity().getString(ResourceIds2.Swap);
		for (Object item : actions) {
			if (swap.equals(((ActionItem)item).title)) {
				containsSwap = true;
				break;
			}
		}
		if (!containsSwap) {
			// For example [Loading, Planner] becomes [Loading, Swap, Planner]; an empty list gets
			// Swap at index 0.
			actions.add(actions.isEmpty() ? 0 : 1, new ActionItem(swap, ResourceIds.action_swap));// insert swap second
			((StyledArrayAdapter)actionsList.getAdapter()).notifyDataSetChanged();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if(integrationConfig != null) {
			LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if(inflater != null) {
				View transparentView = findViewById(ResourceIds.visible_layout);
				// The delegate therefore sees this background view with View.NO_ID, unlike action
				// rows, which carry their action id.
				transparentView.setId(View.NO_ID);
				transparentView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// setDelegate must have been called before any click arrives here.
						delegate.onClick(v);
						hideDrawer();
					}
				});

				actions = buildActions(integrationConfig);

				actionsList = findViewById(ResourceIds.actions_list);
				actionsList.setAdapter(new StyledArrayAdapter(controller.getActivity(), android.R.layout.simple_list_item_1) {
					@Override
					public View createView(int position, View convertView, ViewGroup parent) {
						final ActionItem item = (ActionItem)actions.get(position);

						TextView textView = (TextView) inflater.inflate(LayoutIds.enrollment_action_item, actionsList, false);
						textView.setText(item.title);
						// The item id becomes the view id so the delegate can tell actions apart;
						// the swap row also carries its title as tag.
						textView.setId(item.id);
						if (item.id == ResourceIds.action_swap)
							textView.setTag(item.title);
						textView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								delegate.onClick(v);
								hideDrawer();
							}
						});
						return textView;
					}

					@Override
					public ActionItem getItem(int position) {
						// Reads the live actions list, so insertions and removals show after
						// notifyDataSetChanged.
						return (ActionItem)actions.get(position);
					}

					@Override
					public int getCount() {
						return actions.size();
					}
				});
				setOnTouchListener(touchListener);
			}
		}
	}

	void setDelegate(ClickListener delegate) {
		this.delegate = delegate;
	}

	/**
	 * One drawer row: its shown title and the resource id used as its view id.
	 */
	private static class ActionItem {
		final String title;
		final int id;

		ActionItem(String title, int id) {
			this.title = title;
			this.id = id;
		}
	}
}

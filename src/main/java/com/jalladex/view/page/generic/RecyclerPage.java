/*
 * Base page holding one recycler view whose adapter comes from the subclass. initComponents
 * creates the adapter, drops its divider decoration when shouldLoadInitialData returns false,
 * attaches it, and forwards each item callback to onItemClicked before running the action
 * callback.
 */
package com.jalladex.view.page.generic;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCallback;
import app.adapter.SectionedAdapter;
import app.resources2.LayoutIds;
import app.resources2.ResourceIds;

import com.jalladex.androidutils.view.listeners.ActionCallback;
import com.jalladex.androidutils.view.uicomponents.recyclerview.RERecyclerView;
import com.jalladex.view.MainViewController;
import com.jalladex.view.page.SubPage;

public abstract class RecyclerPage extends SubPage {

	/**
	 * Null until initComponents runs.
	 */
	protected SectionedAdapter adapter;

	protected RecyclerPage(MainViewController controller) {
		super(controller);
	}

	@Override
	protected int getLayoutID() {
		return LayoutIds.recycler_page;
	}

	protected abstract SectionedAdapter createAdapter();

	/**
	 * Does nothing by default; subclasses override it to react to an item.
	 */
	protected void onItemClicked(Object item) {

	}

	@Override
	protected void initComponents(View v) {
		RecyclerView favoritesRecyclerView = (RERecyclerView) v.findViewById(ResourceIds.recycler_view);

		adapter = createAdapter();

		// Pages that do not load initial data get no dividers.
		if (!shouldLoadInitialData()) {
			adapter.setDividerDecoration(null);
		}

		favoritesRecyclerView.setAdapter(adapter);

		adapter.setCallback(new ItemCallback() {
			@Override
			public void onResult(Object result, ActionCallback actionCallback) {
				onItemClicked(result);
				actionCallback.execute();
			}
		});
	}

	protected boolean shouldLoadInitialData() {
		return true;
	}

}

/*
 * Handles adapter item clicks by hiding the keyboard first, then calling onItemClickImpl with a
 * callback built from the item's view; position and id are passed through but not stored as the
 * extra.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import action.Action;

import app.format.UiUtils;

public abstract class ItemClickListener extends BaseListener implements AdapterView.OnItemClickListener
{
	public ItemClickListener(final Action action)
	{
		super(action);
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view,final int position, final long id)
	{
		UiUtils.hideKeyboard(parent.getContext(), view);
		
		onItemClickImpl(parent, view, position, id, createCallback(view));
	}
	
	protected abstract void onItemClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final ActionCallback callback);
}

/*
 * Follows the same path as item clicks, but for long presses: it hides the keyboard, builds a
 * callback for the pressed item view and returns the subclass's boolean to AdapterView, where true
 * consumes the long press.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import action.Action;

import app.format.UiUtils;

public abstract class ItemLongClickListener extends BaseListener implements AdapterView.OnItemLongClickListener
{
	public ItemLongClickListener(final Action action)
	{
		super(action);
	}
	
	@Override
	public boolean onItemLongClick(final AdapterView<?> parent, final View view,final int position, final long id)
	{
		UiUtils.hideKeyboard(parent.getContext(), view);
		return onItemLongClickImpl(parent, view, position, id, createCallback(view));
	}
	
	protected abstract boolean onItemLongClickImpl(final AdapterView<?> parent, final View view, final int position, final long id, final ActionCallback callback);
}

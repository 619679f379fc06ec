/*
 * Forwards each long click to onLongClickImpl with a new callback for the view and returns its
 * result, where true means the event was consumed.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import action.Action;

public abstract class LongClickListener extends BaseListener implements View.OnLongClickListener
{
	public LongClickListener(final Action action)
	{
		super(action);
	}

	@Override
	public final boolean onLongClick(final View v)
	{
		return onLongClickImpl(v, createCallback(v));
	}
	
	public abstract boolean onLongClickImpl(final View v, final ActionCallback callback);
}

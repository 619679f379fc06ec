/*
 * Turns each click into a call to onClickImpl with a fresh ActionCallback for the clicked view;
 * the second constructor attaches a fixed extra to every callback.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import action.Action;

public abstract class ClickListener extends BaseListener implements View.OnClickListener
{
	public ClickListener(final Action action)
	{
		super(action);
	}
	
	public ClickListener(final Action action, final long extra)
	{
		super(action, extra);
	}

	@Override
	public final void onClick(final View v)
	{
		onClickImpl(v, createCallback(v));
	}
	
	public abstract void onClickImpl(final View v, final ActionCallback callback);
}

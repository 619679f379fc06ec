/*
 * Hides the keyboard and forwards each item selection to onItemSelectedImpl with a callback for
 * the selected view.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;
import android.widget.AdapterView;

import action.Action;

import app.format.UiUtils;

public abstract class ItemSelectedListener extends BaseListener implements AdapterView.OnItemSelectedListener
{
	public ItemSelectedListener(final Action action)
	{
		super(action);
	}
	
	@Override
	public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id)
	{
		UiUtils.hideKeyboard(parent.getContext(), view);
		onItemSelectedImpl(parent, view, position, id, createCallback(view));
	}
	
	protected abstract void onItemSelectedImpl(final AdapterView<?> parent, final View view, final int position, final long id, final ActionCallback callback);
	
	/**
	 * A cleared selection is ignored; subclasses may override this to react to it.
	 */
	@Override
	public void onNothingSelected(final AdapterView<?> parent) {}
}

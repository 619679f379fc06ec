/*
 * Forwards check-state changes to onCheckedChangedImpl along with a callback whose extra records
 * the new state.
 */
package com.jalladex.androidutils.view.listeners;

import android.widget.CompoundButton;

import action.Action;

public abstract class CheckedChangeListener extends BaseListener implements CompoundButton.OnCheckedChangeListener
{
	public CheckedChangeListener(final Action action)
	{
		super(action);
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		// The extra is overwritten before createCallback copies it, so the callback carries 1 for
		// checked and 0 for unchecked.
		extraInt =  isChecked ? 1L : 0;
			
		onCheckedChangedImpl(buttonView, isChecked, createCallback(buttonView));
	}
	
	protected abstract void onCheckedChangedImpl(final CompoundButton buttonView, final boolean isChecked, final ActionCallback callback);
}

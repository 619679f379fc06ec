/*
 * Holds the Action and optional extra value shared by the listener subclasses; createCallback
 * packs them with the event's view into a new ActionCallback for each event.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import action.Action;

abstract class BaseListener
{
	@NonNull	final Action action;	
	@Nullable Long extraInt;
	
	BaseListener(final Action action)
	{
		this(action, null);
	}
	
	BaseListener(final Action action, final Long extraInt)
	{
		this.action = action;
		this.extraInt = extraInt;
	}
	
	@NonNull
	final ActionCallback createCallback(final View view)
	{
		return new ActionCallback(view, action, extraInt);
	}
}

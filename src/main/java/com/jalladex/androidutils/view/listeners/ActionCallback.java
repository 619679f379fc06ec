package com.jalladex.androidutils.view.listeners;

import android.view.View;

import action.Action;
import app.action.ActionContext;

import app.tracking.TrackingDispatcher;

/**
 * The purpose of these callback class to be created at the beginning of the UI callback (e.g. setOnLongClick, onCheckedChanged...), before this callback is executed.
 * 
 * Since we define the action to perform before the callback code effectively happens, we get a snapshot of the view context before this code ran.
 * 
 * This allows to track more correctly the current context info for the callback code, even if further action by this action
 * would cause a UI change (i.e. removed views or new views popping).
 *
 */
public final class ActionCallback
{
	private final View view;
	private final ActionContext context;
	private final Action action;
	private final Long extra;

	public ActionCallback(final View view, final Action action, final Long extra)
	{		
		this.view = view;
		this.context = TrackingDispatcher.getViewContextInfo(view); // take context snapshot immediately
		this.action = action;
		this.extra = extra;
	}
	
	public final void execute()
	{
		// Null extra, so the extra captured at construction is used.
		perform(action, null, null);
	}
	
	public final void executeWith(final Action other)
	{
		perform(other, null, null);
	}
	/**
	 * A null argument keeps the extra captured at construction.
	 */
	public final void executeWithExtra(final Long extra)
	{
		perform(action, null, extra);
	}

	/**
	 * For a position or an id.
	 */
	public final void executeWithExtra(final long extra)
	{
		executeWithExtra(Long.valueOf(extra));
	}
	
	// Allows to override action too
	// extra : override extra, if not null.
	public void perform(final Action other, final ActionContext otherContext, final Long extra)
	{
		// The view context is always the snapshot from construction, with otherContext passed
		// alongside it. A null extra falls back to the constructor's extra.
		TrackingDispatcher.bindView(view, context, other, otherContext, extra == null ? this.extra : extra);	
	}
}

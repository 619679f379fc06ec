/*
 * Tracks the selected ViewPager page and logs each selection through TrackingDispatcher with the
 * context of the page left, the action for the new page and the new page's context. Subclasses
 * change the action and per-page context through the two protected getters and react to selections
 * in onPageChangedImpl.
 */
package com.jalladex.androidutils.view.listeners;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import action.Action;
import app.action.ActionContext;

import app.tracking.TrackingDispatcher;

public class PageChangeListener implements ViewPager.OnPageChangeListener
{
	private final View view;
	/**
	 * Null until the first selection unless an initial index was given; the old value is what
	 * getContextFromPageIndex receives as the page left.
	 */
	private Integer currentPageIndex;
	
	public PageChangeListener(final View view)
	{
		this(view, null);
	}
	
	public PageChangeListener(final View view, final Integer currentPageIndex)
	{
		this.view = view;
		this.currentPageIndex = currentPageIndex;
	}
	
	public Integer getCurrentPageIndex()
	{
		return currentPageIndex;
	}

	protected Action getActionForPageSelect(final Integer newPageIndex)
	{
		return TrackingDispatcher.getTermId();
	}
	
	/**
	 * By default the index is ignored and the view's context is returned, so the old and new
	 * contexts logged are the same.
	 */
	@Nullable
	protected ActionContext getContextFromPageIndex(final Integer pageIndex)
	{
		return TrackingDispatcher.getViewContextInfo(view);
	}

	@Override
	public void onPageScrollStateChanged(final int newState) {}

	@Override
	public void onPageScrolled(final int arg0, final float arg1, final int arg2) {}

	@Override
	public final void onPageSelected(final int position)
	{
		final Integer oldPageIndex = currentPageIndex;
		
		// Stored before onPageChangedImpl and the getters run, so getCurrentPageIndex already
		// returns the new page inside them.
		currentPageIndex = position;
		
		// notify the implementation before the page change is logged
		onPageChangedImpl(position);
		
		final ActionContext actionContext = getContextFromPageIndex(oldPageIndex);
		final Action action = getActionForPageSelect(position);
		final ActionContext extraActionContext = getContextFromPageIndex(position);

		TrackingDispatcher.logViewEvent(view, actionContext, action, extraActionContext, (long) position);
	}
	
	protected void onPageChangedImpl(final int position) {}

}

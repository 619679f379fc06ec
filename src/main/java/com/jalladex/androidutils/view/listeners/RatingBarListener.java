/*
 * Implements no platform listener interface; onRatingChanged is the public entry, which builds a
 * callback for the rating bar and passes it with the new integer rating to onRatingChangedImpl.
 */
package com.jalladex.androidutils.view.listeners;

import com.jalladex.androidutils.view.uicomponents.ratingbar.RETintableRatingBar;

import action.Action;

public abstract class RatingBarListener extends BaseListener
{	
	protected RatingBarListener(final Action action)
	{
		super(action);
	}

	public final void onRatingChanged(final RETintableRatingBar rb, final int newRating)
	{
		onRatingChangedImpl(rb, newRating, createCallback(rb));
	}
	
	protected abstract void onRatingChangedImpl(final RETintableRatingBar rb, final int newRating, ActionCallback callback);

}

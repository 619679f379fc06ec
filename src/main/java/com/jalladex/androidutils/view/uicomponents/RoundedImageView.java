/*
 * RoundImageView given a fixed corner radius from a dimension resource after each superclass
 * constructor, so it draws rounded corners instead of a circle.
 */
package com.jalladex.androidutils.view.uicomponents;

import android.content.Context;
import android.util.AttributeSet;

import app.resources2.DimenIds;

/**
 * @see RoundImageView
 */
public class RoundedImageView extends RoundImageView {
	
	public RoundedImageView(Context context) {
		super(context);
		applyDefaultRadius();
	}

	private void applyDefaultRadius() {
		// Replaces whatever radius the superclass set up; callers can still change it later with
		// setTargetRadius.
		setTargetRadius(getResources().getDimension(DimenIds.cornerRadius));
	}
	
	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyDefaultRadius();
	}
	
	public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyDefaultRadius();
	}
}

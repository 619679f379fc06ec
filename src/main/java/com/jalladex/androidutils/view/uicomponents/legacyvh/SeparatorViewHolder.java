/*
 * Builds a list row made only of a horizontal separator line; it binds no content, so each reused
 * row stays unchanged.
 */
package com.jalladex.androidutils.view.uicomponents.legacyvh;

import android.content.Context;
import android.view.ViewGroup;

import app.resources2.LayoutIds;

/**
 * A list row that is just a horizontal separator line.
 */
@SuppressWarnings("deprecation")
public class SeparatorViewHolder extends AbstractViewHolder<Context, Object> {

	SeparatorViewHolder(Context context, ViewGroup parent) {
		super(context, parent);
	}

	@Override
	protected int getLayoutResId() {
		return LayoutIds.HORIZONTAL_SEPARATOR;
	}

	@Override
	protected void setViewHolderContent(Object content) {
	}
}

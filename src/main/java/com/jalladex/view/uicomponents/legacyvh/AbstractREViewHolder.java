/*
 * Base for the legacy view holders. It keeps the MainViewController and its controller for
 * subclasses and inflates the layout named by getLayoutResId.
 */
package com.jalladex.view.uicomponents.legacyvh;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.content.MainActivityController;

import com.jalladex.androidutils.view.uicomponents.legacyvh.AbstractViewHolder;
import com.jalladex.view.MainViewController;

@SuppressWarnings("deprecation")
@Deprecated
public abstract class AbstractREViewHolder<T> extends AbstractViewHolder<MainViewController, T> {
	@NonNull
	protected final MainViewController mainView;
	@NonNull
	protected final MainActivityController controller;

	protected AbstractREViewHolder(@NonNull MainViewController mainView, ViewGroup parent) {
		super(mainView, parent);

		this.mainView = mainView;
		this.controller = mainView.getController();
	}

	@NonNull
	@Override
	protected View inflateView(MainViewController mainView, ViewGroup parent) {
		// Uses the passed mainView rather than the fields. Inflating against parent without
		// attaching applies the parent's layout params and leaves adding the view to the caller.
		return mainView.getController().getActivity().getLayoutInflater().inflate(getLayoutResId(), parent, false);
	}
}

/*
 * Shows a paginated list of block params in a RecyclerView and hands each per-item decision to a
 * BlockAdapterDelegate built from the accepted params classes. PaginatedListView calls the
 * overridden hooks. This class casts their Object items to AbstractUIBParams and forwards them, so
 * every item must be an AbstractUIBParams or the cast fails.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCallback;

import com.jalladex.androidutils.view.uicomponents.recyclerview.REPullRecyclerView;
import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

import paging.PaginatedListView;

public abstract class BaseRecyclerAdapter extends PaginatedListView {
	/**
	 * Both constructors create it. The order of viewTypes fixes the view type numbers that
	 * getSectionViewType and createSectionHolder use.
	 */
	private final BlockAdapterDelegate delegate;

	/**
	 * @param viewTypes A list of the params type classes that can be displayed by this adapter.
	 * */
	public BaseRecyclerAdapter(final MainActivity activity, final REPullRecyclerView recyclerView, final Class ... viewTypes) {
		super(activity, recyclerView);

		delegate = new BlockAdapterDelegate(activity, viewTypes);
	}

	public BaseRecyclerAdapter(final MainActivity activity, final RecyclerView recyclerView, final Class ... viewTypes) {
		super(activity, recyclerView);

		delegate = new BlockAdapterDelegate(activity, viewTypes);
	}

	protected void bindContent(RecyclerView.ViewHolder holder, ItemCallback clickCallback, AbstractUIBParams item) {
		delegate.bindClickListener(clickCallback, item);
	}

	/**
	 * Runs the parent's item binding before pushing params into the block, so overriding this
	 * method replaces both steps.
	 */
	public void bindViewHolder(RecyclerView.ViewHolder holder, int position, AbstractUIBParams item){
		super.bindItem(holder, position, item);
		delegate.bindParams(holder, item);
	}

	@Override
	protected void bindSectionItem(RecyclerView.ViewHolder holder, ItemCallback callback, Object item) {
		bindContent(holder, callback, (AbstractUIBParams) item);
	}

	@Override
	protected final int getSectionViewType(int position) {
		AbstractUIBParams item = (AbstractUIBParams) getItem(position);

		return delegate.getItemViewType(item);
	}

	@Override
	public void bindItem(RecyclerView.ViewHolder holder, int position, Object item) {
		bindViewHolder(holder, position, (AbstractUIBParams) item);
	}

	@Override
	public final RecyclerView.ViewHolder createSectionHolder(ViewGroup parent, int viewType) {
		return delegate.createViewHolder(viewType);
	}
}

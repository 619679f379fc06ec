/*
 * Does the same block-based binding as BaseRecyclerAdapter, but on top of a SectionedAdapter fed
 * by a DataSource, with every per-item decision delegated to BlockAdapterDelegate. Here
 * bindViewHolder only pushes params into the block and calls no parent binding. getViewType
 * exposes the class-to-type mapping to callers.
 */
package com.jalladex.view.uicomponents;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemCallback;
import app.adapter.SectionedAdapter;
import app.adapter.list.DataSource;

import com.jalladex.controller.mainactivity.MainActivity;
import com.jalladex.view.uicomponents.uiblock.AbstractUIBParams;

public class BlockRecyclerAdapter extends SectionedAdapter {
	private final BlockAdapterDelegate delegate;

	public BlockRecyclerAdapter(final MainActivity activity, final Class ... viewTypes) {
		// Passes a null DataSource to SectionedAdapter, so how data gets supplied is left to that
		// class.
		this(activity, null, viewTypes);
	}

	public BlockRecyclerAdapter(final MainActivity activity, DataSource dataSrc, final Class ... viewTypes) {
		super(dataSrc);

		delegate = new BlockAdapterDelegate(activity, viewTypes);
	}

	@Override
	protected void bindSectionItem(RecyclerView.ViewHolder holder, ItemCallback callback, Object item) {
		bindContent(holder, callback, (AbstractUIBParams) item);
	}

	protected void bindContent(RecyclerView.ViewHolder holder, ItemCallback clickCallback, AbstractUIBParams item) {
		delegate.bindClickListener(clickCallback, item);
	}

	public void bindViewHolder(RecyclerView.ViewHolder holder, int position, AbstractUIBParams item){
		delegate.bindParams(holder, item);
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

	/**
	 * Returns the index of cls in the constructor's viewTypes plus one. When cls was not passed,
	 * it returns the class's hash code and logs a warning.
	 */
	public final int getViewType(Class cls) {
		return delegate.getViewType(cls);
	}
}
